/*
 * Implements a rideable two-seat vehicle that a driver steers with the movement keys. On the
 * server, every 10 ticks while it is ridden, it picks the loudest live wire site or wired
 * portable-TV holder within a research-dependent range, then publishes a noisy bearing and a
 * signal value through synced data parameters. The client reads those values to swing a display
 * loop toward the bearing and to roll the wheels. Seated players send button actions to control(),
 * which stores, clears or prints up to six bearings kept in a synced compound tag. Those bearings
 * are the only direction-finder state saved with the entity.
 */
package com.dalnelix.entity;

import com.dalnelix.Lifecycle;
import com.dalnelix.ModConfig;
import com.dalnelix.broadcast.Schedule;
import com.dalnelix.foundation.ResearchData;
import com.dalnelix.foundation.ResearchMath;
import com.dalnelix.foundation.VanMath;
import com.dalnelix.foundation.WireSites;
import com.dalnelix.init.ModItems;
import com.dalnelix.init.ModSounds;
import com.dalnelix.item.ItemPortableTV;
import com.dalnelix.item.ItemSurveyMap;
import com.dalnelix.tile.TileTelevision;
import com.dalnelix.wire.WireLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * The Detector Van: a drivable two-seat vehicle with a direction finder that
 * takes bearings on live wire sites and on players carrying a wired portable
 * TV, and prints the bearings as a survey map.
 */
public class EntityDetectorVan extends Entity {

    /**
     * serverWork writes these and clients read them through the getters. BEARING holds -1 when
     * nothing is in range, and both clientEffects and control treat any negative value as no
     * signal.
     */
    private static final DataParameter<Float> BEARING = EntityDataManager.func_187226_a(EntityDetectorVan.class, DataSerializers.field_187193_c);
    private static final DataParameter<Float> SIGNAL = EntityDataManager.func_187226_a(EntityDetectorVan.class, DataSerializers.field_187193_c);
    /**
     * Number of switched-on televisions within vanSetsRadius, refreshed every 40 ticks while
     * ridden.
     */
    private static final DataParameter<Integer> SETS = EntityDataManager.func_187226_a(EntityDetectorVan.class, DataSerializers.field_187192_b);
    /**
     * Starts at the configured base range and is replaced by the digit-adjusted range on each
     * direction-finder pass.
     */
    private static final DataParameter<Integer> RANGE = EntityDataManager.func_187226_a(EntityDetectorVan.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> DIGITS = EntityDataManager.func_187226_a(EntityDetectorVan.class, DataSerializers.field_187192_b);
    /** Bearings taken so far, waiting to be printed. */
    private static final DataParameter<NBTTagCompound> BEARINGS = EntityDataManager.func_187226_a(EntityDetectorVan.class, DataSerializers.field_192734_n);

    /**
     * control("bearing") drops the oldest entries, so the stored list never grows past this size.
     */
    public static final int MAX_BEARINGS = 6;

    /**
     * Used as both width and height of the bounding box, and as the forward length returned by
     * front().
     */
    private static final float WIDTH = 1.9f;

    /**
     * Signed speed along the facing, negative when reversing. drive sets it, coasting decays it
     * and physics halves it on a horizontal collision.
     */
    private double speed;
    /**
     * Yaw change during the current tick, added to each passenger so riders turn with the van.
     */
    private float deltaYaw;
    /**
     * Player hits counted toward breaking the van; it loses one every 20 ticks, so slow hits never
     * add up.
     */
    private int hits;
    /**
     * Slowly varying bearing error, held within plus or minus two sigma.
     */
    private double drift;

    // tick-smoothed display angles (client)
    public float loopYaw;
    /**
     * The previous values are copied at the start of each client tick, before the new ones are
     * computed.
     */
    public float prevLoopYaw;
    public float wheelRoll;
    public float prevWheelRoll;

    /**
     * Position and yaw received from the server, reached over lerpSteps ticks by tickLerp.
     */
    private int lerpSteps;
    private double lerpX, lerpY, lerpZ;
    private float lerpYaw;
    private float lastYaw;
    /**
     * Horn cooldown in ticks; a new horn press is ignored until it reaches zero.
     */
    private int horn;

    public EntityDetectorVan(World world) {
        super(world);
        this.func_70105_a(WIDTH, WIDTH);
        // A step height of one block lets the van drive up full blocks.
        this.field_70138_W = 1.0f;
        this.field_70156_m = true;
    }

    public EntityDetectorVan(World world, double x, double y, double z, float yaw) {
        this(world);
        this.func_70107_b(x, y, z);
        // Previous yaw is set too, so interpolated rotation does not sweep in from zero on the
        // first frame.
        this.field_70177_z = yaw;
        this.field_70126_B = yaw;
    }

    @Override
    protected void func_70088_a() {
        // Defaults: no bearing (-1), zero signal, sets and digits, the configured base range and
        // an empty bearing tag.
        this.field_70180_af.func_187214_a(BEARING, -1f);
        this.field_70180_af.func_187214_a(SIGNAL, 0f);
        this.field_70180_af.func_187214_a(SETS, 0);
        this.field_70180_af.func_187214_a(RANGE, ModConfig.street.vanRange);
        this.field_70180_af.func_187214_a(DIGITS, 0);
        this.field_70180_af.func_187214_a(BEARINGS, new NBTTagCompound());
    }

    // ---------------------------------------------------------------- the DF

    public float getBearing() { return field_70180_af.func_187225_a(BEARING); }
    public float getSignal() { return field_70180_af.func_187225_a(SIGNAL); }
    public int getSets() { return field_70180_af.func_187225_a(SETS); }
    public int getRange() { return field_70180_af.func_187225_a(RANGE); }
    public int getDigits() { return field_70180_af.func_187225_a(DIGITS); }

    /**
     * Reads the compound list under "b"; when it is missing the loop runs zero times and an empty
     * list is returned.
     */
    public List<VanMath.Bearing> getBearings() {
        List<VanMath.Bearing> out = new ArrayList<VanMath.Bearing>();
        NBTTagList l = field_70180_af.func_187225_a(BEARINGS).func_150295_c("b", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            NBTTagCompound t = l.func_150305_b(i);
            out.add(new VanMath.Bearing(t.func_74769_h("x"), t.func_74769_h("z"), t.func_74769_h("b")));
        }
        return out;
    }

    /**
     * Builds a whole new tag and stores it in the synced parameter, so clients see the list and
     * func_70014_b saves it.
     */
    private void setBearings(List<VanMath.Bearing> list) {
        NBTTagCompound tag = new NBTTagCompound();
        NBTTagList l = new NBTTagList();
        for (VanMath.Bearing b : list) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74780_a("x", b.x);
            t.func_74780_a("z", b.z);
            t.func_74780_a("b", b.bearing);
            l.func_74742_a(t);
        }
        tag.func_74782_a("b", l);
        field_70180_af.func_187227_b(BEARINGS, tag);
    }

    // ------------------------------------------------------------------ tick

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Interpolation runs before movement, and deltaYaw is taken after it, so passengers follow
        // this tick's final yaw.
        tickLerp();

        Entity driver = func_184179_bs();
        // Only the side that controls the van drives it. An unridden van on the server coasts at
        // 0.8 per tick, so a speed of 0.3 falls to about 0.032 after 10 ticks.
        if (driver instanceof EntityLivingBase && func_184186_bw()) {
            drive(((EntityLivingBase) driver));
            physics();
        } else if (!field_70170_p.field_72995_K && !func_184207_aI()) {
            speed *= 0.8;
            field_70159_w *= 0.8;
            field_70179_y *= 0.8;
            physics();
        }

        // Zero on the first tick, while lastYaw still holds its initial value. Wrapping keeps a
        // turn from 179 to -179 as 2 degrees rather than -358.
        deltaYaw = field_70173_aa <= 1 ? 0f : MathHelper.func_76142_g(field_70177_z - lastYaw);
        lastYaw = field_70177_z;
        if (hits > 0 && field_70173_aa % 20 == 0) hits--;
        if (horn > 0) horn--;

        clientEffects();
        serverWork();
    }

    private void physics() {
        // Gravity of 0.08 per tick unless gravity is off, then 0.98 drag on the vertical speed
        // before moving.
        if (!func_189652_ae()) field_70181_x -= 0.08;
        field_70181_x *= 0.98;
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        if (field_70122_E) field_70181_x = 0;
        // A horizontal collision halves speed each tick it persists, and drive rebuilds the motion
        // from speed.
        if (field_70123_F) speed *= 0.5;
    }

    /**
     * Ignores the increment count and teleport flag and always reaches the new target over 6
     * ticks.
     */
    @Override
    @SideOnly(Side.CLIENT)
    public void func_180426_a(double x, double y, double z, float yaw, float pitch, int posRotationIncrements, boolean teleport) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYaw = yaw;
        lerpSteps = 6;
    }

    private void tickLerp() {
        // Applies only on a client that is not steering. Each tick moves 1/lerpSteps of the
        // remaining gap, so with 6 steps a 6-block gap closes at one block per tick.
        if (field_70170_p.field_72995_K && !func_184186_bw()) {
            if (lerpSteps > 0) {
                double nx = field_70165_t + (lerpX - field_70165_t) / lerpSteps;
                double ny = field_70163_u + (lerpY - field_70163_u) / lerpSteps;
                double nz = field_70161_v + (lerpZ - field_70161_v) / lerpSteps;
                field_70177_z += MathHelper.func_76142_g(lerpYaw - field_70177_z) / lerpSteps;
                lerpSteps--;
                func_70107_b(nx, ny, nz);
                func_70101_b(field_70177_z, field_70125_A);
            }
        } else {
            // Clearing the steps stops a stale target from pulling the van back once this side
            // takes control.
            lerpSteps = 0;
        }
    }

    // ---------------------------------------------------------------- driving

    private void drive(EntityLivingBase d) {
        // Forward adds 0.015 per tick up to vanSpeed; from rest with a max of 0.4 that takes about
        // 27 ticks. Reverse brakes by 0.05 while speed is above 0.02, then backs up by 0.012 per
        // tick to 35 percent of max.
        double max = ModConfig.street.vanSpeed;
        float fwd = d.field_191988_bg;
        if (fwd > 0) speed = Math.min(max, speed + 0.015);
        else if (fwd < 0) speed = speed > 0.02 ? speed - 0.05 : Math.max(-max * 0.35, speed - 0.012);
        else {
            speed *= 0.96;
            // With no key pressed, speed decays by 0.96 per tick and snaps to zero below 0.003, so
            // the van comes to a full stop.
            if (Math.abs(speed) < 0.003) speed = 0;
        }
        float steer = d.field_70702_br;                  // left/right keys
        // Steering strength grows with speed and is full from 0.12 upward. At speed 0.06 a strafe
        // input of 1 turns 1.6 degrees per tick, and the sign of speed reverses steering when
        // backing up.
        double grip = Math.min(1.0, Math.abs(speed) / 0.12);
        field_70177_z -= (float) (steer * 3.2 * grip * Math.signum(speed));
        double yawR = Math.toRadians(field_70177_z);
        // Motion points along the yaw in Minecraft's convention, where yaw 0 faces +z.
        field_70159_w = -Math.sin(yawR) * speed;
        field_70179_y = Math.cos(yawR) * speed;
    }

    // ------------------------------------------------------------------ client

    private void clientEffects() {
        if (!field_70170_p.field_72995_K) return;
        prevLoopYaw = loopYaw;
        prevWheelRoll = wheelRoll;

        // v is the horizontal distance moved since last tick, and dir is that move projected on
        // the facing, so its sign tells forward from reverse. Moving 0.1 forward adds 0.4 to
        // wheelRoll.
        double v = Math.sqrt((field_70165_t - field_70169_q) * (field_70165_t - field_70169_q) + (field_70161_v - field_70166_s) * (field_70161_v - field_70166_s));
        double dir = (field_70165_t - field_70169_q) * -Math.sin(Math.toRadians(field_70177_z)) + (field_70161_v - field_70166_s) * Math.cos(Math.toRadians(field_70177_z));
        wheelRoll += (float) (Math.signum(dir) * v / 0.25);

        float b = getBearing();
        float target;
        if (b >= 0) {
            // With a bearing, the loop aims at the bearing's angle relative to the van's own
            // heading.
            target = (float) VanMath.diff(b, VanMath.fromYaw(field_70177_z));
        } else {
            target = loopYaw + 4f; // no signal: a lazy search turn
        }
        // The wrapped step is clamped to 6 degrees per tick. With no signal the target is always 4
        // ahead, so the loop turns steadily at 4 per tick.
        float step = MathHelper.func_76142_g(target - loopYaw);
        loopYaw += Math.max(-6f, Math.min(6f, step));
    }

    // ------------------------------------------------------------------ server

    private void serverWork() {
        if (field_70170_p.field_72995_K) return;

        // Engine sound every 10 ticks while ridden. Pitch rises by 2.2 times the distance moved
        // per tick, capped at 1.6; moving 0.2 gives 1.14.
        if (func_184207_aI() && field_70173_aa % 10 == 0) {
            double v = Math.sqrt((field_70165_t - field_70169_q) * (field_70165_t - field_70169_q) + (field_70161_v - field_70166_s) * (field_70161_v - field_70166_s));
            field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v, ModSounds.VAN_ENGINE, SoundCategory.NEUTRAL,
                    0.5f, 0.7f + (float) Math.min(0.9, v * 2.2));
        }

        // the direction finder: every 10 ticks while ridden
        if (!func_184207_aI() || field_70173_aa % 10 != 0) return;

        // Research digits come from ResearchData, or zero when it is missing. They set both the
        // range and the error sigma, and are published for the client.
        ResearchData d = ResearchData.get(field_70170_p);
        int digits = d == null ? 0 : d.frequencyDigits();
        int range = ResearchMath.vanRange(ModConfig.street.vanRange, ModConfig.street.vanRangePerDigit, digits);
        double sigma = ResearchMath.vanError(digits);
        field_70180_af.func_187227_b(DIGITS, digits);
        field_70180_af.func_187227_b(RANGE, range);

        // loudest source in range, with its loudness and distance for the dial
        double best = 0, bx = 0, bz = 0, bloud = 0, bdist = 0;
        for (WireSites.Site s : WireSites.live(field_70170_p)) {
            double dx = s.pos.func_177958_n() + .5 - field_70165_t, dz = s.pos.func_177952_p() + .5 - field_70161_v;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > range) continue;
            double loud = s.loudness() / Math.max(16.0, dist * dist);
            if (loud > best) { best = loud; bx = s.pos.func_177958_n() + .5; bz = s.pos.func_177952_p() + .5; bloud = s.loudness(); bdist = dist; }
        }
        // a player with a portable TV is loud enough to find, just
        for (EntityPlayer p : field_70170_p.field_73010_i) {
            if (func_184196_w(p)) continue;
            if (!ItemPortableTV.hasWire(p.func_184614_ca()) && !ItemPortableTV.hasWire(p.func_184592_cb())) continue;
            double dx = p.field_70165_t - field_70165_t, dz = p.field_70161_v - field_70161_v;
            double dist = Math.sqrt(dx * dx + dz * dz);
            double loud = 0.6 / Math.max(16.0, dist * dist);
            if (dist <= range && loud > best) { best = loud; bx = p.field_70165_t; bz = p.field_70161_v; bloud = .6; bdist = dist; }
        }

        if (best > 0) {
            // the needle wanders like a real one: a slowly drifting random error
            drift += field_70146_Z.nextGaussian() * sigma * 0.35;
            drift = Math.max(-2 * sigma, Math.min(2 * sigma, drift * 0.9));
            float b = (float) VanMath.wrap(VanMath.bearing(field_70165_t, field_70161_v, bx, bz) + drift);
            field_70180_af.func_187227_b(BEARING, b);
            field_70180_af.func_187227_b(SIGNAL, (float) VanMath.dial(bloud, bdist));
            // Ping every 40 ticks; its pitch rises with the dial value.
            if (field_70173_aa % 40 == 0) {
                field_70170_p.func_184148_a(null, field_70165_t, field_70163_u + 2, field_70161_v, ModSounds.DF_PING, SoundCategory.NEUTRAL,
                        0.35f, 0.8f + (float) VanMath.dial(bloud, bdist) * 0.8f);
            }
        } else {
            // With nothing in range, both values return to their no-signal defaults.
            field_70180_af.func_187227_b(BEARING, -1f);
            field_70180_af.func_187227_b(SIGNAL, 0f);
        }

        // count the television sets switched on within the radius
        if (field_70173_aa % 40 == 0) {
            int r = ModConfig.street.vanSetsRadius;
            // An array holds the count because the lambda cannot assign to a local variable.
            final int[] count = {0};
            WireLogic.forEachTile(field_70170_p, func_180425_c(), r, TileTelevision.class, tv -> { if (tv.isOn()) count[0]++; });
            field_70180_af.func_187227_b(SETS, count[0]);
        }
    }

    // --------------------------------------------------------------- controls

    /**
     * Server actions from a seat, by button id:
     * bearing | clear | horn | print
     */
    public void control(EntityPlayerMP player, String action) {
        // Only players riding this van can use the controls, and unknown action names do nothing.
        if (!func_184196_w(player)) return;
        switch (action) {
            case "bearing": {
                // The stored bearing is the synced value, drift included, paired with the van's
                // position at the moment of the press.
                float b = getBearing();
                if (b < 0) { tell(player, "DIRECTION FINDER: NOTHING IN RANGE (" + getRange() + " BLOCKS)"); return; }
                List<VanMath.Bearing> list = getBearings();
                list.add(new VanMath.Bearing(field_70165_t, field_70161_v, b));
                while (list.size() > MAX_BEARINGS) list.remove(0);
                setBearings(list);
                field_70170_p.func_184148_a(null, field_70165_t, field_70163_u + 2, field_70161_v, ModSounds.DF_PING, SoundCategory.NEUTRAL, 0.8f, 1.6f);
                // Once the list is full the reported number stays at six, because the oldest entry
                // was dropped. %03.0f pads the angle to three digits, so 7.4 prints as 007.
                tell(player, String.format(Locale.ROOT, "BEARING %d TAKEN: %03.0f DEG FROM %d, %d",
                        list.size(), b, (int) field_70165_t, (int) field_70161_v));
                // Every player riding the van is granted the advancement, not only the one who
                // pressed.
                for (Entity e : func_184188_bt()) if (e instanceof EntityPlayerMP)
                    Lifecycle.grant(((EntityPlayerMP) e), "lantern/detector_van");
                break;
            }
            case "clear":
                setBearings(new ArrayList<>());
                tell(player, "BEARINGS CLEARED");
                break;
            case "horn":
                if (horn <= 0) {
                    // The horn cannot sound again for 12 ticks.
                    horn = 12;
                    field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v, ModSounds.VAN_HORN, SoundCategory.NEUTRAL, 1.5f, 1.0f);
                }
                break;
            case "print":
                print(player);
                break;
        }
    }

    private void print(EntityPlayerMP player) {
        // Prints only when bearings exist. Outside creative mode it removes one sheet of paper
        // from the first slot holding any, before the map is made.
        List<VanMath.Bearing> list = getBearings();
        if (list.isEmpty()) { tell(player, "SURVEY: TAKE SOME BEARINGS FIRST"); return; }
        if (!player.field_71075_bZ.field_75098_d) {
            int slot = -1;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++)
                if (player.field_71071_by.func_70301_a(i).func_77973_b() == Items.field_151121_aF) { slot = i; break; }
            if (slot < 0) { tell(player, "SURVEY: YOU NEED A SHEET OF PAPER"); return; }
            player.field_71071_by.func_70298_a(slot, 1);
        }
        NBTTagCompound t = new NBTTagCompound();
        NBTTagList l = new NBTTagList();
        double sx = 0, sz = 0;
        for (VanMath.Bearing b : list) {
            NBTTagCompound e = new NBTTagCompound();
            // Map entries store the floored block coordinates and the bearing as a float.
            e.func_74768_a("x", (int) Math.floor(b.x));
            e.func_74768_a("z", (int) Math.floor(b.z));
            e.func_74776_a("b", (float) b.bearing);
            l.func_74742_a(e);
            sx += b.x;
            sz += b.z;
        }
        t.func_74782_a("bearings", l);
        VanMath.Fix fix = VanMath.fix(list);
        if (fix != null) {
            t.func_74768_a("fx", (int) Math.floor(fix.x));
            t.func_74768_a("fz", (int) Math.floor(fix.z));
            t.func_74768_a("err", (int) Math.ceil(fix.error));
            // The map centre lies midway between the fix and the mean bearing position. Bearings
            // at (0,0) and (10,0) with a fix at (5,20) give a centre of (5,10).
            t.func_74768_a("cx", (int) Math.floor((fix.x + sx / list.size()) / 2));
            t.func_74768_a("cz", (int) Math.floor((fix.z + sz / list.size()) / 2));
        } else {
            // With no fix, the map centres on the mean position of the bearings.
            t.func_74768_a("cx", (int) Math.floor(sx / list.size()));
            t.func_74768_a("cz", (int) Math.floor(sz / list.size()));
        }
        // Day and clock come from world time through Schedule, and the range is the one in effect
        // at print time.
        t.func_74772_a("day", Schedule.day(field_70170_p.func_72820_D()));
        t.func_74778_a("time", Schedule.clock(field_70170_p.func_72820_D()));
        t.func_74768_a("range", getRange());
        ItemHandlerHelper.giveItemToPlayer(player, ItemSurveyMap.create(t));
        field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v, ModSounds.TELEPRINTER, SoundCategory.NEUTRAL, 0.8f, 1.2f);

        if (fix != null) {
            // The chat text truncates the fix toward zero while the tag floors it, so x = -3.5
            // reads -3 in chat but is stored as -4.
            tell(player, String.format(Locale.ROOT, "SURVEY PRINTED. FIX: %d, %d (+/- %d BLOCKS)",
                    (int) fix.x, (int) fix.z, (int) Math.ceil(fix.error)));
            Lifecycle.grant(player, "lantern/triangulated");
        } else {
            tell(player, "SURVEY PRINTED. NO FIX YET: TAKE BEARINGS FROM PLACES FURTHER APART");
        }
    }

    private static void tell(EntityPlayer player, String s) {
        // Sent as a dark purple status message rather than a chat line.
        TextComponentString msg = new TextComponentString(s);
        msg.func_150256_b().func_150238_a(TextFormatting.DARK_PURPLE);
        player.func_146105_b(msg, true);
    }

    // --------------------------------------------------------------- riding

    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        // Sneaking or already-riding players are refused. Otherwise the call returns true on both
        // sides, even when both seats are taken and nobody mounts.
        if (player.func_70093_af() || player.func_184218_aH()) return false;
        if (!field_70170_p.field_72995_K && func_184188_bt().size() < 2) player.func_184220_m(this);
        return true;
    }

    @Override
    protected boolean func_184219_q(Entity passenger) {
        // At most two riders.
        return func_184188_bt().size() < 2;
    }

    @Nullable
    @Override
    public Entity func_184179_bs() {
        // The first passenger is the driver, which is why drive and the seat layout both use index
        // 0.
        return func_184188_bt().isEmpty() ? null : func_184188_bt().get(0);
    }

    @Override
    public void func_184232_k(Entity passenger) {
        if (!func_184196_w(passenger)) return;
        // Seats sit 0.55 forward and 0.42 to either side. At yaw 0 the driver sits at x - 0.42, z
        // + 0.55 and the passenger at x + 0.42.
        int seat = func_184188_bt().indexOf(passenger);
        double side = seat == 0 ? 0.42 : -0.42; // driver, then passenger
        double fwd = 0.55;                      // centre of the cab
        double yawR = Math.toRadians(field_70177_z);
        double fx = -Math.sin(yawR), fz = Math.cos(yawR);
        double rx = -Math.cos(yawR), rz = -Math.sin(yawR);
        passenger.func_70107_b(field_70165_t + fx * fwd + rx * side, field_70163_u + func_70042_X() + passenger.func_70033_W(), field_70161_v + fz * fwd + rz * side);
        // Riders turn with the van by this tick's deltaYaw, and a living rider's body is locked to
        // the van's yaw.
        passenger.field_70177_z += deltaYaw;
        passenger.func_70034_d(passenger.func_70079_am() + deltaYaw);
        if (passenger instanceof EntityLivingBase) ((EntityLivingBase) passenger).field_70761_aq = field_70177_z;
    }

    @Override
    public double func_70042_X() {
        // Riders sit 0.55 above the van's y, plus their own offset.
        return 0.55;
    }

    @Override
    public boolean shouldRiderSit() {
        return true;
    }

    // ----------------------------------------------------------------- damage

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        // Ignores damage on the client, after death and from sources it is invulnerable to; damage
        // with no player behind it returns false.
        if (field_70170_p.field_72995_K || field_70128_L || func_180431_b(source)) return false;
        Entity e = source.func_76346_g();
        if (e instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) e;
            // Riders cannot break their own van. A creative or sneaking player breaks it at once,
            // and anyone else does so on the fourth hit before hits decay.
            if (func_184196_w(p)) return false;
            if (p.field_71075_bZ.field_75098_d || p.func_70093_af() || ++hits >= 4) {
                // The item drops only for non-creative players.
                if (!p.field_71075_bZ.field_75098_d) func_70099_a(new ItemStack(ModItems.DETECTOR_VAN), 0.5f);
                func_70106_y();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean func_70104_M() {
        // The van is never pushed by other entities.
        return false;
    }

    @Override
    public boolean func_70067_L() {
        return !field_70128_L;
    }

    @Override
    protected boolean func_184228_n(Entity entityIn) {
        return true;
    }

    @Nullable
    @Override
    public AxisAlignedBB func_70046_E() {
        // The van's own box is solid, so entities can stand on it and collide with it.
        return func_174813_aQ();
    }

    @Override
    public AxisAlignedBB func_70114_g(Entity entityIn) {
        // Returns the other entity's box only when that entity reports it can be pushed.
        return entityIn.func_70104_M() ? entityIn.func_174813_aQ() : null;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        // Pick-block gives the van's item.
        return new ItemStack(ModItems.DETECTOR_VAN);
    }

    /** Offset from the centre to the front of the van, at the given partial tick. */
    public Vec3d front(float partial) {
        // Yaw is interpolated between last tick and this one; at partial 0.5 between 80 and 100 it
        // uses 90. At yaw 0 the result is (0, 0, 1.9).
        float yaw = field_70126_B + (field_70177_z - field_70126_B) * partial;
        double yawR = Math.toRadians(yaw);
        return new Vec3d(-Math.sin(yawR) * WIDTH, 0, Math.cos(yawR) * WIDTH);
    }

    // ------------------------------------------------------------------ save

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        // Only the bearing list is restored; range, digits and the rest are recomputed on the next
        // direction-finder pass.
        if (tag.func_74764_b("bearings")) field_70180_af.func_187227_b(BEARINGS, tag.func_74775_l("bearings"));
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        // Saves the synced bearing tag under the same "bearings" key that func_70037_a reads.
        tag.func_74782_a("bearings", field_70180_af.func_187225_a(BEARINGS).func_74737_b());
    }
}
