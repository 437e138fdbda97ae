/*
 * Looks up an emoticon's URL by id in the emotion info held by the app's CacheManager. It scans
 * the cached list in order and returns the URL of the first entry whose id matches, or null when
 * the id is empty, nothing is cached or no entry matches.
 */
package com.alderel.watch.international.dolphin.common;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.module.bean.EmoticonBean;
import com.alderel.watch.international.dolphin.module.bean.EmotionInfo;

import java.util.List;

public class EmoticonUtils {

	public static String getEmoticonUrl(Context context , String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }

		// 从表情缓存中查找
		CacheManager cacheManager = CacheManager.getInstance(context);
		EmotionInfo emotionInfo = cacheManager.getEmotionInfo();
		if(emotionInfo != null && emotionInfo.getEmoticons() != null){
			List<EmoticonBean> emoticons = emotionInfo.getEmoticons();
			for(EmoticonBean emoticon : emoticons){
				if(id.equals(emoticon.getId())){
					return emoticon.getUrl();
				}
			}
		}
		return null;
	}
}
