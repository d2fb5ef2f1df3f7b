/*
 * Picks ad entries out of an init response and pushes one site's settings into per-platform
 * singletons. getGromore and getKs scan the ad list for the first entry whose type equals a fixed
 * platform string, and getNextAd takes the first site. setNextAd copies a site's id, reward flag
 * and code id into GromoreAdParams or KsAdParams, then wraps the site's fields in a PerformParmas.
 */
package com.fendatro.media.adparams;

import android.text.TextUtils;

import com.fendatro.media.PerformParmas;
import com.fendatro.media.common.bean.SiteListDTOFather;
import com.fendatro.media.gromore.GromoreAdParams;
import com.fendatro.media.init.InitBean;
import com.fendatro.media.ks.KsAdParams;

import java.util.List;

public class AdParamsFilter {

	/**
	 * Scans in list order and returns the first match, so a duplicate entry of the same type later
	 * in the list is never seen; returns null when nothing matches.
	 */
	public static InitBean.InfoDTO.AdListDTO getGromore(InitBean initBean) {
		List<InitBean.InfoDTO.AdListDTO> adList = initBean.getInfo().getAdList();
		for (int i = 0; i < adList.size(); i++) {
			InitBean.InfoDTO.AdListDTO adListDTO = adList.get(i);
			if (adListDTO.getAdType().equals("chuanshanjia")) {
				return adListDTO;
			}
		}
		return null;
	}

	public static InitBean.InfoDTO.AdListDTO getKs(InitBean initBean) {
		List<InitBean.InfoDTO.AdListDTO> adList = initBean.getInfo().getAdList();
		for (int i = 0; i < adList.size(); i++) {
			InitBean.InfoDTO.AdListDTO adListDTO = adList.get(i);
			if (adListDTO.getAdType().equals("kuaishou")) {
				return adListDTO;
			}
		}
		return null;
	}


	/**
	 * 获取下一个AD站点
	 * @param initBean
	 * @return
	 */
	public static InitBean.InfoDTO.SiteListDTO getNextAd(InitBean initBean) {
		List<InitBean.InfoDTO.SiteListDTO> list = initBean.getInfo().getSiteList();
		// No rotation or selection happens here: the first site is returned every time.
		return list.get(0);
	}

	public static PerformParmas setNextAd(SiteListDTOFather siteListDTO) {
		String ad_type = siteListDTO.getAdType();
		// A null or empty type returns null before any singleton is changed, so callers must
		// handle a null PerformParmas.
		if (TextUtils.isEmpty(ad_type)) {
			return null;
		}
		String agentId = siteListDTO.getAdAppid();
		String siteId = siteListDTO.getSiteId();
		String hadReward = siteListDTO.getHadReward();
		String codeId = siteListDTO.getCodeId();
		if (ad_type.equals("chuanshanjia")) {
			GromoreAdParams.getInstance().setCurrentId(siteId);
			GromoreAdParams.getInstance().setHasReward(hadReward);
			GromoreAdParams.getInstance().setSplashCodeId(codeId);
		} else if (ad_type.equals("kuaishou")) {
			KsAdParams.getInstance().setCurrentId(siteId);
			KsAdParams.getInstance().setHasReward(hadReward);
			GromoreAdParams.getInstance().setSplashCodeId(codeId);
		}
		// The PerformParmas is built for any non-empty type, even one that matches neither
		// platform branch and so leaves both singletons untouched.
		String video_type = siteListDTO.getVideoType();
		return new PerformParmas(agentId, siteId, video_type, ad_type, hadReward, codeId);

	}
}
