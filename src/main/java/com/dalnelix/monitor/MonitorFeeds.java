package com.dalnelix.monitor;

import com.dalnelix.broadcast.BroadcastInfo;
import com.dalnelix.broadcast.Schedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** Which feeds a monitor shows, and how (mode cycle). Relay broadcasts never get camera feeds. */
public final class MonitorFeeds {

    /**
     * Mode values index MODE_NAMES and MODE_SHORT, so the three must stay in the same order.
     */
    public static final int ALL = 0, STUDIO = 1, NATIONAL = 2, OFF = 3;

    public static final String[] MODE_NAMES = {
        "ALL CHANNELS", "STUDIO CHANNELS", "NATIONAL SERVICES", "SCREEN OFF" };
    public static final String[] MODE_SHORT = { "ALL", "STUDIO", "NATIONAL", "OFF" };

    private static final long NATIONAL_BASE = Long.MIN_VALUE;

    private MonitorFeeds() {}

    /** One feed to draw: a channel cam (info != null) or a national services feed. */
    public static final class Ref {
        public final int channel;
        public final BroadcastInfo info; // null = national
        public final long key;           // stable identity of the feed
        Ref(int channel, BroadcastInfo info) {
            this.channel = channel;
            this.info = info;
            // National keys are Long.MIN_VALUE plus the channel, e.g. channel 1 gives
            // Long.MIN_VALUE + 1.
            this.key = info == null ? NATIONAL_BASE + channel : info.pos.func_177986_g();
        }
        public String title(long worldTime) {
            if (info == null) return Schedule.channelName(channel, worldTime);
            return info.name.isEmpty() ? "Channel " + channel : info.name;
        }
    }

    /** Is this national channel broadcasting right now? */
    public static boolean nationalOnAir(int channel, long worldTime) {
        if (!Schedule.isNational(channel)) return false;
        Schedule.Slot s = Schedule.slot(channel, worldTime);
        if (s == null) return false;
        // An "offair" slot counts as dead air, except on channel 1 or when the slot starts at 0.
        return !"offair".equals(s.id) || channel == 1 || s.start == 0;
    }

    /** Feeds for a screen, in a stable order (local cams by channel and position, then on-air nationals). */
    public static List<Ref> collect(Collection<BroadcastInfo> broadcasts, int mode, long worldTime) {
        List<Ref> out = new ArrayList<>();
        // Any mode outside 0..2 also yields an empty list, since neither branch below matches.
        if (mode == OFF) return out;
        if (mode == ALL || mode == STUDIO) {
            List<BroadcastInfo> own = new ArrayList<>();
            for (BroadcastInfo b : broadcasts) if (!b.relay) own.add(b); // local only
            // Sorting by channel, then position key, keeps feed indices steady however the
            // collection happens to iterate.
            own.sort(Comparator.comparingInt((BroadcastInfo b) -> b.channel)
                    .thenComparingLong((BroadcastInfo b) -> b.pos.func_177986_g()));
            for (BroadcastInfo b : own) out.add(new Ref(b.channel, b));
        }
        // Nationals come after local cams, so the 16-feed cap (the same as
        // MonitorLayout.MAX_FEEDS) drops them first.
        if (mode == ALL || mode == NATIONAL) {
            for (int ch : Schedule.NATIONAL) {
                if (nationalOnAir(ch, worldTime)) out.add(new Ref(ch, null));
            }
        }
        // Cap at 16 feeds.
        while (out.size() > MonitorLayout.MAX_FEEDS) out.remove(out.size() - 1);
        return out;
    }
}
