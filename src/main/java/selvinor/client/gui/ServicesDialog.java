/*
 * Lists a seller's services as rows, each with a name, a price label and a Buy button, and handles
 * each purchase. Prices depend on the player, so doUpdatePrices recomputes every label at
 * construction and again after each successful purchase. onBuy asks the seller for the current
 * price, charges the client, applies the service to the player and refreshes the prices. The
 * dialog is created without the modal flag, and Done only hides it.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import selvinor.client.Client;
import selvinor.entities.talkers.Service;
import selvinor.entities.talkers.ServiceSeller;
import selvinor.gui.Fonts;
import selvinor.gui.dialogs.MessageDialog;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.gui.widgets.TextArea;
import selvinor.util.WindowUtil;

/**
 * A dialog to buy the services a seller offers, one button each, with the price for this
 * player.
 */
public final class ServicesDialog extends JDialog
{
	private Client client;
	private ServiceSeller seller;
	/**
	 * Fetched once at construction; rows, labels and prices all index into this same array.
	 */
	private Service[] services;
	/**
	 * Parallel to services: priceLabels[i] shows the price of services[i].
	 */
	private Label[] priceLabels;

	public ServicesDialog(Frame owner, Client client, String greeting, ServiceSeller seller)
	{
		super(owner, "Services");
		this.client = client;
		this.seller = seller;
		services = seller.getServicesForSale();
		priceLabels = new Label[services.length];
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.setBackground(Color.black);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		pane.add(panel, BorderLayout.CENTER);
		TextArea greetingText = new TextArea(greeting);
		greetingText.setFont(Fonts.medium);
		greetingText.setRows(3);
		panel.add(greetingText);
		for (int i = 0; i < services.length; i++)
		{
			JPanel row = new JPanel();
			row.setOpaque(false);
			row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
			row.add(new Label(services[i].getName(), Fonts.medium));
			row.add(Box.createHorizontalGlue());
			row.add(Box.createRigidArea(new Dimension(10, 0)));
			// Starts empty; doUpdatePrices fills it before the dialog is packed.
			row.add(priceLabels[i] = new Label("", Fonts.medium));
			row.add(Box.createRigidArea(new Dimension(5, 0)));
			Button button = new Button(" Buy ");
			// A final copy, so each Buy handler buys the service of its own row.
			final Service service = services[i];
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					onBuy(service);
				}
			});
			row.add(button);
			panel.add(row);
			panel.add(Box.createRigidArea(new Dimension(0, 3)));
		}
		Button button = new Button(" Done ");
		button.setAlignmentX(0.5f);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		panel.add(button);
		// Prices are filled in before pack so the layout measures the labels with their real text.
		doUpdatePrices();
		pack();
		// Widens the packed dialog to at least 300 pixels and keeps its packed height, so a narrow
		// window grows to 300.
		setSize(Math.max(getWidth(), 300), getHeight());
		WindowUtil.doCenterWindow(this);
	}

	// Prices depend on the player's state, so they are shown afresh after each purchase.
	private void doUpdatePrices()
	{
		for (int i = 0; i < services.length; i++)
			priceLabels[i].setText(seller.getServicePrice(services[i], client.getPlayer()) + " gold");
	}

	// A price of 0 means the player has nothing this service would mend.
	private void onBuy(Service service)
	{
		// The price is asked for again at purchase time rather than read from the label.
		int price = seller.getServicePrice(service, client.getPlayer());
		if (price <= 0)
		{
			MessageDialog.doShow((Frame)getOwner(), "You have no need of that.");
			return;
		}
		// If the payment fails, the method returns before the service is given and the prices stay
		// as they are.
		if (!client.doPay(price))
			return;
		client.getPlayer().doReceiveService(service);
		// Refreshes every label, since the purchase can change the prices of other services too.
		doUpdatePrices();
	}
}
