/*
 * Feeds TrackUtils.smoothTrack short hand-built tracks and checks the list it leaves in place:
 * which points it drops and what it keeps at the ends. fix() puts every point on one shared day,
 * so only the clock times differ. Type 0 is the cell point and 2 the GPS point, as the first
 * test's name uses them.
 */
package com.alderel.watch.international.dolphin.util;

import static org.junit.Assert.assertEquals;

import com.alderel.watch.international.dolphin.module.bean.LocBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the history track's smoothing rests on. */
public class TrackUtilsTest {

    @Test
    public void aCellStartTakesTheFirstGpsFixAndATooFastJumpIsDropped() {
        List<LocBean> track = new ArrayList<>();
        track.add(fix("10:00:00", 0, 21.0000, 105.8000));
        track.add(fix("10:02:00", 2, 21.0010, 105.8000));
        // From 10:10:00 to 10:10:05 the track moves 0.0145° of latitude, about 1.6 km, or roughly
        // 320 m/s, which is why the next point is the one dropped.
        track.add(fix("10:10:00", 2, 21.0055, 105.8000));
        track.add(fix("10:10:05", 2, 21.0200, 105.8000));
        track.add(fix("10:20:00", 2, 21.0100, 105.8000));
        TrackUtils.smoothTrack(track);
        assertEquals(3, track.size());
        assertEquals(21.0010, track.get(0).getLat(), 1e-9);
        assertEquals(21.0055, track.get(1).getLat(), 1e-9);
        assertEquals(21.0100, track.get(2).getLat(), 1e-9);
    }

    @Test
    public void aSpikeOutAndBackIsDroppedAndTheLastFixKept() {
        List<LocBean> track = new ArrayList<>();
        track.add(fix("10:00:00", 2, 21.0000, 105.8000));
        // This point is about 1.04 km east (0.01° of longitude at 21° north) and then back, five
        // minutes per leg, slow on each leg, so the middle point is dropped for its out-and-back
        // shape.
        track.add(fix("10:05:00", 2, 21.0000, 105.8100));
        track.add(fix("10:10:00", 2, 21.0000, 105.8010));
        TrackUtils.smoothTrack(track);
        assertEquals(2, track.size());
        assertEquals(105.8000, track.get(0).getLon(), 1e-9);
        assertEquals(105.8010, track.get(1).getLon(), 1e-9);
    }

    @Test
    public void aFinalStayThatSkippedALastCellFixIsKeptAtItsAveragedPlaceSouthOfTheEquator() {
        List<LocBean> track = new ArrayList<>();
        track.add(fix("10:00:00", 2, -33.8700, 151.2000));
        track.add(fix("10:10:00", 2, -33.8800, 151.2000));
        track.add(fix("10:12:00", 2, -33.88135, 151.2000));
        track.add(fix("10:14:00", 0, -33.8790, 151.2000));
        TrackUtils.smoothTrack(track);
        assertEquals(2, track.size());
        // The mean of the stay's two GPS points: (−33.8800 + −33.88135) / 2 = −33.880675; the cell
        // point at 10:14 is the one dropped.
        assertEquals(-33.880675, track.get(1).getLat(), 1e-9);
    }

    private static LocBean fix(String time, int type, double lat, double lon) {
        LocBean loc = new LocBean();
        loc.setTime("2026-03-02 " + time);
        loc.setLocType(type);
        loc.setLat(lat);
        loc.setLon(lon);
        return loc;
    }
}
