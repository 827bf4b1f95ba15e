/*
 * Defines every sound effect as a shared static instance that pairs a WAV resource name with an
 * audible range in pixels and a flag that getActivatesMonsters reports. doPlay takes an idle clip
 * from the instance's own pool, or loads and opens a new one from the sounds resource folder when
 * none is free. It then sets the gain from the listener's distance and the balance or pan from the
 * horizontal offset before starting the clip. A line listener on each clip rewinds it and marks it
 * idle when it stops, so later calls reuse it. Instances built with a null name never play; they
 * only carry a range, which the static block copies from the matching sound.
 */
package selvinor;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;

import selvinor.map.MapPixelDistance;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;

/** a sound effect the game can play */

public final class Sound implements TileSize {
    /**
     * A null name makes doPlay return at once; otherwise it is resolved to the resource
     * sounds/<name>.wav.
     */
    private String fileName;
    /**
     * True unless a constructor is given false explicitly.
     */
    private boolean activatesMonsters;
    /**
     * Range in pixels, used as the divisor in the gain formula; at or beyond this distance the
     * gain bottoms out at 0.1.
     */
    private MapPixelDistance range;
    /**
     * Raw list of ClipWrapper, one per opened clip; it grows by one whenever every pooled clip is
     * busy, and the shown code never removes entries.
     */
    private List clips = new ArrayList();

    /**
     * Declared before the sound constants because static initializers run in textual order and the
     * constructors read this field; declared after them, it would still be null and range.distance
     * would throw.
     */
    private static final MapTileDistance defaultTileRange =
            new MapTileDistance(15);

    /**
     * Each entry owns its own clip pool, except the aliases fire and itemBought, which are the
     * same objects as torchLit and itemRemoved and so share those pools; the Alert entries have no
     * file and only supply a range.
     */
    public static Sound
            damage = new Sound("damage"),
            meleeAttack = new Sound("meleeAttack", false),
            meleeAttackAlert = new Sound(null),
            oldProjectile = new Sound("oldProjectile", false),
            oldProjectileAlert = new Sound(null),
            bullet = new Sound("bullet", new MapTileDistance(25), false),
            bulletAlert = new Sound(null),
            laserCell = new Sound("laserCell", false),
            laserCellAlert = new Sound(null),
            web = new Sound("web", false),
            webAlert = new Sound(null),
            fireballWhoosh =
                    new Sound("fireballWhoosh", new MapTileDistance(20), false),
            fireballWhooshAlert = new Sound(null),
            electricity = new Sound("electricity", false),
            electricityAlert = new Sound(null),
            deathRay = new Sound("deathRay", false),
            deathRayAlert = new Sound(null),
            vortexBeam =
                    new Sound("vortexBeam", new MapTileDistance(20), false),
            vortexBeamAlert = new Sound(null),
            grunt = new Sound("grunt"),
            gruntAlert = new Sound(null),
            curePoison = new Sound("curePoison"),
            cureDisease = new Sound("cureDisease"),
            miss = new Sound("miss"),
            disintegration = new Sound("disintegration"),
            fireballBlast = new Sound("fireballBlast", new MapTileDistance(30)),
            heal = new Sound("heal"),
            laser = new Sound("laser"),
            lightning = new Sound("lightning", new MapTileDistance(20)),
            livingDeadRepel = new Sound("livingDeadRepelled"),
            markLocation = new Sound("markLocations"),
            flash = new Sound("flash"),
            powerCircle = new Sound("powerCircle"),
            radiation = new Sound("powerCircle", false),
            radWave = new Sound("radWave", new MapTileDistance(25)),
            teleportIn = new Sound("teleportIn"),
            teleportOut = new Sound("teleportOut"),
            vacuumHole =
                    new Sound("vacuumHole", new MapTileDistance(25), false),
            dragonBreathed = new Sound("dragonBreathed", new MapTileDistance(25)),
            wallsClosing = new Sound("wallsClosing",
                    new MapTileDistance(20), false),
            wallsOpening = new Sound("wallsOpening", false),
            wallsShut = new Sound("wallsShut", false),
            waterAppears = new Sound("waterAppears", false),
            waterDisappears = new Sound("waterDisappears", false),
            doorAppears = new Sound("doorAppears"),
            deathFog = new Sound("deathFog"),
            vengefulSymbol = new Sound("vengefulSymbol"),
            landMinePlaced = new Sound("landMinePlaced"),
            trollBackToLife = new Sound("trollBackToLife"),
            machineBreaks = new Sound("machineBreaks"),
            monsterGenerated = new Sound("monsterGenerated", false),
            exitAppears = new Sound("exitAppears"),
            playerDead = new Sound("playerDead"),
            atMap = new Sound("mapLoaded", false),
            loadingLevel = new Sound("loadingLevel", false),
            attributeLost = new Sound("attributeLost"),
            attributeGained = new Sound("attributeGained"),
            levelLost = new Sound("levelLost"),
            levelGained = new Sound("levelGained"),
            levelChoice = new Sound("levelChoice"),
            itemAdded = new Sound("itemAdded", false),
            itemRemoved = new Sound("itemRemoved", false),
            itemDamaged = new Sound("itemDamaged"),
            itemRepaired = new Sound("itemRepaired"),
            itemEquipped = new Sound("itemEquipped"),
            itemUnequipped = new Sound("itemUnequipped"),
            itemIdentified = new Sound("itemIdentified"),
            handsConfigSet = new Sound("handsConfigSet"),
            movement = new Sound("movement", new MapTileDistance(10)),
            trapSprung = new Sound("trapSprung", new MapTileDistance(20)),
            trapDetected = new Sound("trapDetected", false),
            torchLit = new Sound("torchLit"),
            fire = torchLit,
            torchGoesOut = new Sound("torchGoesOut", false),
            itemLost = new Sound("itemLost", false),
            superVision = new Sound("superVision", false),
            gremlin = new Sound("gremlin", false),
            ghost = new Sound("ghost", false),
            killerCorpse = new Sound("killerCorpse", false),
            guardianSword = new Sound("guardianSword", false),
            mirroredArmor = new Sound("mirroredArmor", false),
            slime = new Sound("slime", false),
            blob = new Sound("blob", false),
            sentryborg = new Sound("sentryborg", false),
            cetharg = new Sound("cetharg", false),
            mercenary = new Sound("mercenary", false),
            deathbot = new Sound("deathbot", false),
            mutivider = new Sound("mutivider", false),
            scumShamble = new Sound("scumShamble", false),
            atoman = new Sound("atoman", false),
            orc = new Sound("orc", false),
            ogre = new Sound("ogre", false),
            cyclops = new Sound("cyclops", false),
            redDragon = new Sound("redDragon", false),
            acidDragon = new Sound("acidDragon", false),
            warpDemon = new Sound("warpDemon", false),
            earthElemental =
                    new Sound("earthElemental", new MapTileDistance(20), false),
            giantWorm =
                    new Sound("giantWorm", new MapTileDistance(20), false),
            bat = new Sound("bat", false),
            slimeChucker = new Sound("slimeChucker", false),
            cannibal = new Sound("cannibal", false),
            gulp = new Sound("gulp", false),
            floatingSpheroid = new Sound("floatingSpheroid", false),
            robotGenerator = new Sound("robotGenerator", false),
            livingDeadWizard = new Sound("livingDeadWizard", false),
            livingDeadWizard2 = new Sound("livingDeadWizard2", false),
            confused = new Sound("confused", false),
            title = new Sound("title", false),
            alarm = new Sound("alarm", new MapTileDistance(20)),
            gameFinished = new Sound("gameFinished"),
            bionicStrength = new Sound("bionicStrength", false),
            senseCreatures = new Sound("senseCreatures", false),
            medicalRobot = new Sound("medicalRobot", false),
            doorOpens = new Sound("doorOpens"),
            doorCloses = new Sound("doorCloses"),
            poof = new Sound("poof"),
            playerSaid = new Sound("playerSaid"),
            ferrousGolem = new Sound("ferrousGolem", false),
            chestOpens = new Sound("chestOpens"),
            itemBought = itemRemoved,
            itemSold = new Sound("itemSold"),
            itemDonated = new Sound("itemDonated"),
            inWeb = new Sound("inWeb"),
            leap = new Sound("leap"),
            potionDrunk = new Sound("potionDrunk"),
            phylacteryOfResurrection = new Sound("phylacteryOfResurrection"),
            retributiveShieldProjection =
                    new Sound("retributiveShieldProjection"),
            monsterActivation = new Sound("monsterActivation");

    static {
        // Runs after all the field initializers above, so the source ranges already exist; without
        // these copies the alerts would keep the default 15-tile range.
        bulletAlert.range = bullet.range;
        fireballWhooshAlert.range = fireballWhoosh.range;
        vortexBeamAlert.range = vortexBeam.range;
        // The loop keeps the last mixer with exactly this name; if there is none, mixer stays null
        // and doPlay falls back to AudioSystem.getLine.
        Mixer.Info mixers[] = AudioSystem.getMixerInfo();
        for (int i = 0; i < mixers.length; i++) {
            if ("Java Sound Audio Engine".equals(mixers[i].getName())) {
                mixer = AudioSystem.getMixer(mixers[i]);
            }
        }
    }

    /**
     * Uses the default 15-tile range and activates monsters.
     */
    private Sound(String fileName) {
        this(fileName, defaultTileRange);
    }

    /**
     * Custom range; activates monsters.
     */
    private Sound(String fileName, MapTileDistance range) {
        this(fileName, range, true);
    }

    /**
     * Default 15-tile range with an explicit monster flag.
     */
    private Sound(String fileName, boolean activatesMonsters) {
        this(fileName, defaultTileRange, activatesMonsters);
    }

    private Sound(String fileName, MapTileDistance range,
                  boolean activatesMonsters) {
        this.fileName = fileName;
        // Converts the tile count to pixels, so a MapTileDistance of 25 becomes 25 times
        // tileSize.width.
        this.range = new MapPixelDistance(range.distance * tileSize.width);
        this.activatesMonsters = activatesMonsters;
    }

    /**
     * Full volume with no panning, because a null distance skips the gain step and
     * noXDelta skips the panning step.
     */
    public void doPlay() {
        doPlay(null, noXDelta);
    }

    /**
     * Sentinel for no panning; because it is Integer.MAX_VALUE, a real offset of that size would
     * also be read as no panning.
     */
    public static final int noXDelta = Integer.MAX_VALUE;

    /**
     * distance and xDelta are in pixels; the sign of xDelta goes straight into the balance or pan
     * value, where Java Sound treats negative values as the left side.
     */
    public void doPlay(MapPixelDistance distance, int xDelta) {
        if (fileName == null) {
            return;
        }
        Clip clip = null;
        // first check to see if there is a clip available already
        int n = clips.size();
        // The first idle wrapper is taken and flagged as playing at once, so a later call cannot
        // claim the same clip while it sounds.
        for (int i = 0; i < n; i++) {
            ClipWrapper pooled = (ClipWrapper) clips.get(i);
            if (!pooled.playing) {
                clip = pooled.clip;
                pooled.playing = true;
                break;
            }
        }
        if (clip == null) {
            // no clip available, so create one.
            URL url = ClassLoader.getSystemClassLoader().
                    getResource("sounds/" + fileName + ".wav");
            AudioInputStream stream = null;
            try {
                // Any exception while getting the stream is printed and the call returns silently,
                // adding nothing to the pool.
                stream = AudioSystem.getAudioInputStream(url);
            } catch (Exception exc) {
                exc.printStackTrace();
                return;
            }
            AudioFormat format = stream.getFormat();
            DataLine.Info info = new DataLine.Info(Clip.class, format);
            // Clip.open reads the audio into the clip, so try-with-resources can close the stream
            // afterwards; if getLine or open throws, the stream is still closed and no wrapper is
            // pooled.
            try (AudioInputStream opened = stream) {
                // Uses the mixer found in the static block when there is one, otherwise the system
                // default line for this format.
                clip = (Clip) (mixer != null ? mixer.getLine(info) :
                        AudioSystem.getLine(info));
                clip.open(stream);
            } catch (LineUnavailableException exc) {
                exc.printStackTrace();
                return;
            } catch (IOException exc) {
                exc.printStackTrace();
                return;
            }
            final ClipWrapper wrapper = new ClipWrapper(clip);
            // Marked busy before it joins the pool, so a concurrent lookup that sees the new
            // wrapper skips it.
            wrapper.playing = true;
            clip.addLineListener(new LineListener() {
                public void update(LineEvent event) {
                    // STOP arrives both at the natural end and after an explicit stop; rewinding
                    // to frame 0 lets the next start play from the beginning, and clearing playing
                    // returns the clip to the pool. The flag is volatile because this listener is
                    // called back on a different thread than doPlay's callers.
                    if (event.getType().equals(LineEvent.Type.STOP)) {
                        wrapper.clip.stop();
                        wrapper.clip.setFramePosition(0);
                        wrapper.playing = false;
                    }
                }
            });
            clips.add(wrapper);
        }
        // Stays 0 when no distance is given, which makes the pan scale factor (1 - 0) / 2 = 0.5.
        float gain = 0.0f;
        if (distance != null &&
                clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl control = (FloatControl)
                    clip.getControl(FloatControl.Type.MASTER_GAIN);
            // Examples: at half the range, gain = 1.5 - 0.75 = 0.75; at a third of the range or
            // closer it reaches 1.0 or more and is clamped to 1.0 (0 dB); at the full range it is
            // 0 and is clamped to 0.1 (-20 dB).
            gain = 1.5f - (1.5f * distance.distance) / range.distance;
            // keep the gain between 0.1 and 1.0, so it never drops to
            // zero (minus infinity decibels) at the edge of the range
            gain = Math.max(gain, 0.1f);
            gain = Math.min(gain, 1.0f);
            // Converts the amplitude ratio to decibels as 20 * log10(gain), so 0.75 gives about
            // -2.5 dB and 1.0 gives 0 dB.
            double db = Math.log(gain) / Math.log(10.0) * 20.0;
            control.setValue((float) db);
        } else if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            // A pooled clip keeps its last gain, so full volume is set again.
            ((FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN)).setValue(0f);
        }
        FloatControl control = null;
        // BALANCE is preferred (stereo lines) and PAN is the fallback (mono lines); if a clip
        // supports neither, it plays unpanned.
        if (clip.isControlSupported(FloatControl.Type.BALANCE)) {
            control = (FloatControl)
                    clip.getControl(FloatControl.Type.BALANCE);
        } else if (clip.isControlSupported(FloatControl.Type.PAN)) {
            control = (FloatControl)
                    clip.getControl(FloatControl.Type.PAN);
        }
        if (control != null) {
            // Pan is xDelta over distance, scaled by (1 - gain) / 2, so nearer, louder sounds
            // are panned less. A sound fully to one side (xDelta equal to distance) gets 0.45
            // at gain 0.1 and 0 at gain 1.0. With no xDelta it is centred, as a pooled clip
            // keeps its last balance or pan.
            control.setValue(xDelta == noXDelta ? 0f : ((float) xDelta / distance.distance) *
                    (1 - gain) / 2f);
        }
        // Starts from frame 0, the position of a new clip and the one the listener rewinds a
        // pooled clip to.
        clip.start();
    }

    /**
     * Declared after the static block without an initializer, so the value set there stays; an
     * initializer here would run after the block and overwrite it.
     */
    private static Mixer mixer;

    /**
     * Reports the flag set at construction; it is false only for entries built with an explicit
     * false.
     */
    public boolean getActivatesMonsters() {
        return activatesMonsters;
    }

    /**
     * The range in pixels, converted from tiles in the constructor.
     */
    public MapPixelDistance getRange() {
        return range;
    }

    /**
     * Pool entry that pairs one opened clip with its busy flag; only doPlay sets the flag and only
     * the clip's STOP listener clears it.
     */
    private class ClipWrapper {
        public volatile boolean playing = false;
        public Clip clip;

        public ClipWrapper(Clip clip) {
            this.clip = clip;
        }
    }
}
