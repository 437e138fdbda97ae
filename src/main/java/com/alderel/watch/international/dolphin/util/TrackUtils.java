/*
 * Simplifies a list of raw location fixes into a shorter track and supplies geometry helpers for
 * it. smoothTrack runs three passes over the list: it merges nearby or implausible fixes into
 * anchor points, drops cell-only spikes, and removes adjacent identical points. It then writes the
 * result back into the caller's list. distance returns great-circle meters and is used throughout.
 * bearing returns a heading angle between two points, and convertGpsToMapLoc runs the AMap
 * converter only when mcc is 460.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.alderel.watch.international.dolphin.module.bean.LocBean;

import java.util.ArrayList;
import java.util.List;

public class TrackUtils {
	private static final String TAG = "s";

	/**
	 * Returns a fixed fallback coordinate as a Google Maps LatLng, a different type from the AMap
	 * LatLng used elsewhere in this class.
	 */
	public static com.google.android.gms.maps.model.LatLng defaultLocation(){
		return new com.google.android.gms.maps.model.LatLng(21.034380,105.840090);
	}

	/**
	 * val is atan(|lat delta / lon delta|) in degrees, and the quadrant picks the sign. Example:
	 * (0,0) to (1,1) gives val 45 and returns -45; (0,0) to (-1,1) returns 45 - 180 = -135. Points
	 * that share a longitude or a latitude fall through to 180 - val.
	 */
	public static float bearing(double lon, double lat, double lon2, double lat2){
		double dy = lon2 - lon;
		double dx = lat2 - lat;
		float val = (float)(Math.atan(Math.abs(dx / dy)) * 180 / Math.PI);
		if(lon2 > lon && lat2 > lat)
			return -val;
		if(lon2 > lon && lat2 < lat)
			return val;
		if(lon2 < lon && lat2 > lat)
			return val - 180;
		return 180 - val;
	}

	public static LatLng convertGpsToMapLoc(Context ctx, double lat, double lon, int mcc) {
		LatLng converted = new LatLng(lat, lon);
		// Any mcc other than 460 returns the input unchanged.
		if (mcc != 460) return converted;

		CoordinateConverter converter = new CoordinateConverter(ctx);
		// CoordType.GPS 待转换坐标类型
		converter.from(CoordinateConverter.CoordType.GPS);
		// 待转换坐标点 LatLng类型
		try {
			converter.coord(converted);
			converted = converter.convert();
		} catch (Exception e) {
			// This call resolves to the (msg, Throwable) overload, so TAG is logged as the message
			// text. converted keeps the input coordinates.
			LogUtils.error(TAG, e);
		}

		LogUtils.info(TAG,
			"convertGPSToGoogleMapLoc-->latitude = "+ lat + ",longitude = "
				+ lon + " converted: latitude = " + converted.latitude + ",longitude = " + converted.longitude);
		return converted;
	}

	/**
	 * 把网格化不分析直弯回路的点位处理
	 */
	public static void smoothTrack(List<LocBean> locBeans) {
		// Index 0 is read without a check, so the list must not be empty. results holds the same
		// bean objects, and their times, types and coordinates are edited in place.
		List<LocBean> results=new ArrayList<>();
		LocBean locStartPoint;
		LocBean locEndPoint;
		double distance=0d;
		long inteval=0L;
		int[] types;

		int from;
		locStartPoint=locBeans.get(0);
		locStartPoint.setStartTime(locStartPoint.getStamp());

		// 跳过开头的的基站定位 (类型 0)
		if(locStartPoint.getLocType()== LocBean.LOC_TYPE_STATION) {
			// When the first fix is a station fix, this scans forward. The first non-station fix
			// within 5 minutes (300,000 ms) gives the start point its coordinates. If a fix more
			// than 5 minutes later comes first, the station coordinates stay and only the end time
			// is extended. If every later point is a station fix within 5 minutes, nothing is
			// added and the list ends empty.
			long startStamp=locStartPoint.getStamp();
			LocBean nextLoc;
			for (from = 1; from < locBeans.size(); from++) {
				nextLoc = locBeans.get(from);
				if(( nextLoc.getStamp() - startStamp ) <= 1000*60*5 ) {
					if (nextLoc.getLocType() != LocBean.LOC_TYPE_STATION) {
						locStartPoint.setLon(nextLoc.getLon());
						locStartPoint.setLat(nextLoc.getLat());
						locStartPoint.addType(nextLoc.getLocType());
						locStartPoint.setEndTime(nextLoc.getStamp());
						results.add(locStartPoint);
						break;
					}
				}else{
					locStartPoint.setEndTime(nextLoc.getStamp());
					locStartPoint.addType(nextLoc.getLocType());
					results.add(locStartPoint);
					break;
				}
			}
			// The fix that ended the scan has been folded into the start point, so the main pass
			// resumes after it.
			from=from<locBeans.size()?from+1:from;
		}else{
			results.add(locStartPoint);// 如果第一个点位不是基站定位,保留第一个点
			from=1;
		}



		// Whenever this pass runs, results already holds at least one point, which the
		// results.get(size - 1) calls below rely on.
		if (from<locBeans.size()) {
			do {
				locStartPoint=locBeans.get(from);
				locStartPoint.setStartTime(locStartPoint.getStamp());
				int to;
				// Each anchor absorbs the following fixes until one counts as a real move; that
				// fix then becomes the next anchor through from = to.
				for(to=from+1;to<locBeans.size();to++) {
					locEndPoint = locBeans.get(to);

					distance=distance(locStartPoint.getLat(),locStartPoint.getLon(),locEndPoint.getLat(),locEndPoint.getLon());

					if( distance < 100D ){
						// 设定范围之内, 合点
						locStartPoint.addType(locEndPoint.getLocType());
						locStartPoint.setEndTime(locEndPoint.getStamp());
						continue;
					}

					// Long division truncates the interval to whole seconds. Under one second the
					// divisor is 0, the speed becomes infinite and the fix is merged. Above 22 m/s
					// (about 79 km/h) a fix is treated as a jump and folded into the anchor.
					inteval = Math.abs(locStartPoint.getStamp() - locEndPoint.getStamp()); // 毫秒
					// 超速
					double v=(distance/(inteval /1000)); // m/s
					if( v  > 22 ) {
						locStartPoint.addType(locEndPoint.getLocType());
						locStartPoint.setEndTime(locEndPoint.getStamp());
						continue;
					}

					if ( locEndPoint.getLocType() == LocBean.LOC_TYPE_STATION ) {	// 基站定位
						// A far and late station fix closes the anchor. The anchor is folded into
						// the last kept result if it lies within 100 m of it, otherwise it is
						// appended, and the inner loop ends.
						if( distance > 500 && inteval > 1000*60*4 ) {	//基站定位距离较远
							double sLat = locStartPoint.getLat();
							double sLon = locStartPoint.getLon();
							LocBean remainLoc = results.get( results.size() -1 );
							double distanceToLast = distance(sLat, sLon, remainLoc.getLat(), remainLoc.getLon());

							if( distanceToLast < 100){
								// 计算给到同一点的加权平均坐标
								remainLoc.addLoc(sLon, sLat, locStartPoint.getCountLoc());
								remainLoc.setEndTime(locStartPoint.getStamp());
							}else{
								results.add(locStartPoint);
							}
							break;
						}
						if( distance > 350 && inteval > 1000*600 ) { //基站定位,间隔时间较长
							double sLat = locStartPoint.getLat();
							double sLon = locStartPoint.getLon();
							LocBean remainLoc = results.get( results.size() -1 );
							double distanceToLast = distance(sLat, sLon, remainLoc.getLat(), remainLoc.getLon());

							if( distanceToLast < 100){
								// 计算给到同一点的加权平均坐标
								remainLoc.addLoc(sLon, sLat, locStartPoint.getCountLoc());
								remainLoc.setEndTime(locStartPoint.getStamp());
							}else{
								results.add(locStartPoint);
							}
							break;
						}
						// A near station fix is skipped outright when the anchor already carries a
						// Wi-Fi or GPS type, so here a coarse fix does not move a precise anchor.
						// Otherwise its type, time and position join the anchor.
						if( distance < 200 ) {			// 距离差较近,合点
							boolean hasPreciseFix=false;
							types=locStartPoint.getTypes();
							for(int type:types) {
								if(type==LocBean.LOC_TYPE_WIFI||type==LocBean.LOC_TYPE_GPS){
									hasPreciseFix=true;
									break;
								}
							}
							if(hasPreciseFix)continue;
							locStartPoint.addType(locEndPoint.getLocType());
							locStartPoint.setEndTime(locEndPoint.getStamp());
							locStartPoint.addLoc(locEndPoint.getLon(),locEndPoint.getLat());
						}else{
							// A station fix 200 m or more away that met neither time rule only
							// stretches the anchor's end time.
							locStartPoint.setEndTime(locEndPoint.getStamp());
						}


					} else {	// Gps/Wifi定位
						// Example: a GPS fix 250 m away and 5 minutes later closes the anchor. The
						// same fix only 3 minutes later meets neither rule and is not within 200
						// m, so it just extends the anchor's end time.
						if ( distance > 200 && inteval > 1000*60*4 ) {	// 4分钟, 距离差200米
							double sLat = locStartPoint.getLat();
							double sLon = locStartPoint.getLon();
							LocBean remainLoc = results.get( results.size() -1 );
							double distanceToLast = distance(sLat, sLon, remainLoc.getLat(), remainLoc.getLon());

							if( distanceToLast < 100){
								// 计算给到同一点的加权平均坐标
								remainLoc.addLoc(sLon, sLat, locStartPoint.getCountLoc());
								remainLoc.setEndTime(locStartPoint.getStamp());
							}else{
								results.add(locStartPoint);
							}
							break;
						}
						if( distance > 150 && inteval > 1000*60*10 ) {	// 10分钟, 距离差150米
							double sLat = locStartPoint.getLat();
							double sLon = locStartPoint.getLon();
							LocBean remainLoc = results.get( results.size() -1 );
							double distanceToLast = distance(sLat, sLon, remainLoc.getLat(), remainLoc.getLon());

							if( distanceToLast < 100){
								// 计算给到同一点的加权平均坐标
								remainLoc.addLoc(sLon, sLat, locStartPoint.getCountLoc());
								remainLoc.setEndTime(locStartPoint.getStamp());
							}else{
								results.add(locStartPoint);
							}
							break;
						}
						if( distance < 200 ) {
							locStartPoint.addType(locEndPoint.getLocType());
							locStartPoint.setEndTime(locEndPoint.getStamp());
							locStartPoint.addLoc(locEndPoint.getLon(),locEndPoint.getLat());
						}else{
							locStartPoint.setEndTime(locEndPoint.getStamp());
						}
					}
				}

				// An anchor that is itself the final point, or that absorbed every remaining point, is appended and ends the pass.
				locEndPoint=locBeans.get(locBeans.size()-1);
				if(to>=locBeans.size() || locStartPoint.getStamp()==locEndPoint.getStamp()){
					results.add(locStartPoint);
					break;
				}
				from=to;
			} while (from<locBeans.size());
		}

		// The second pass checks each interior point, which has both a previous and a next
		// neighbour; the first and last points are always kept.
		int i=1;
		while(i<results.size()-1){
			locStartPoint=results.get(i);

			boolean cellOnly = true;
			types = locStartPoint.getTypes();
			for (int type : types) {
				if (type == LocBean.LOC_TYPE_WIFI || type == LocBean.LOC_TYPE_GPS) {
					cellOnly = false;
					break;
				}
			}
			// Only points with no Wi-Fi or GPS type are candidates. Example: A and C are 100 m
			// apart and B is 250 m from A. Since 250 >= 200, B is far from its neighbours, and it
			// is removed if it also lies within 10 minutes of both.
			if(cellOnly){
				//去除尖锐点位
				// --
				// 假设 ABC 三个顺次的点, 求AB BC 和 AC 间的距离, 如果AB或BC大于等于两倍AC, 且B与A、C的间隔都不超过10分钟, 则
				//去掉B点, 并把A点的结束时间延到B点
				locEndPoint=results.get(i-1);
				LocBean nextPoint = results.get(i + 1);
				double ab = distance(locStartPoint.getLat(), locStartPoint.getLon(),
					locEndPoint.getLat(),
					locEndPoint.getLon());

				double bc = distance(locStartPoint.getLat(), locStartPoint.getLon(),
					nextPoint.getLat(),
					nextPoint.getLon());

				double ac = distance(locEndPoint.getLat(), locEndPoint.getLon(),
					nextPoint.getLat(),
					nextPoint.getLon());

				boolean farFromPrev=ab >= 2.0*ac;
				boolean farFromNext=bc >= 2.0*ac;
				boolean closeInTime = Math.abs(locStartPoint.getStartTime()-locEndPoint.getStamp()) <= 1000*60*10 // 与上一点间隔较近
					&&Math.abs(locStartPoint.getStamp()-nextPoint.getStartTime())<=1000*60*10;

				if( (farFromPrev||farFromNext) && closeInTime){
					locEndPoint.setEndTime(locStartPoint.getStamp());
					results.remove(i);
					// Stepping back here and forward at the loop end re-checks the same index,
					// which now holds the point that followed B.
					i--;
				}
			}
			i++;
		}


		// The third pass drops a point whose lat and lon exactly equal those of the point before
		// it. After a removal, the next comparison starts at the point that moved into the removed
		// slot.
		i=0;
		while(i<results.size()-1){
			locStartPoint=results.get(i++);
			locEndPoint=results.get(i);

			if(locStartPoint.getLat()==locEndPoint.getLat()
				&&locStartPoint.getLon()==locEndPoint.getLon()) {
				results.remove(i);
			}
		}

		// The result is written back into the caller's list, so callers read the smoothed track
		// from the list they passed in.
		locBeans.clear();
		locBeans.addAll(results);
	}

	/**
	 * Applies the spherical law of cosines on a 6371 km radius and scales the result to meters.
	 * Example: two points on the equator 1° of longitude apart give acos(cos 1°) = 0.017453 rad,
	 * about 111,195 m.
	 */
	public static double distance(double lat1, double lng1, double lat2, double lng2){
		double a, b, R;
		R = 6371;//地球半径
		double rad1=lat1*(Math.PI/180.0);
		double rad2=lat2*(Math.PI/180.0);
		double lngRad1=lng1*(Math.PI/180.0);
		double lngRad2=lng2*(Math.PI/180.0);

		a = Math.cos(rad1) * Math.cos(rad2) * Math.cos(lngRad2 - lngRad1);
		b = Math.sin(rad1) * Math.sin(rad2);

		double r = Math.acos(a + b) * R * 1000;

		return r;
	}

}
