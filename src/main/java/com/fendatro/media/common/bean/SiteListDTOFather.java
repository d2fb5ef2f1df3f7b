/*
 * Plain string holder for one ad site entry. AdParamsFilter.setNextAd reads it to pick a platform
 * and build a PerformParmas.
 */
package com.fendatro.media.common.bean;

public class SiteListDTOFather {

	private String id;

	//	广告类型
	private String ad_type;

	//	广告平台APPID
	private String ad_appid;

	//	广告位Id
	private String code_id;

	/**
	 * Copied by setNextAd into the chosen platform singleton as its current id, and also passed on
	 * into the PerformParmas.
	 */
	private String site_id;

	//	竖屏或横屏
	private String video_type;

	/**
	 * Kept as a string and handed unparsed to the platform's reward setting and to PerformParmas.
	 */
	private String had_reward;

	private String remarks;

	public String getId() {
		return id;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdType() {
		return ad_type;
	}

	public String getAdAppid() {
		return ad_appid;
	}

	public String getCodeId() {
		return code_id;
	}

	public String getVideoType() {
		return video_type;
	}

	public void setAdType(String adType) {
		this.ad_type = adType;
	}


	public void setAdAppid(String adAppid) {
		this.ad_appid = adAppid;
	}

	public void setCodeId(String code_id) {
		this.code_id = code_id;
	}

	public void setVideoType(String videoType) {
		this.video_type = videoType;
	}

	public String getSiteId() {
		return site_id;
	}

	public void setSiteId(String site_id) {
		this.site_id = site_id;
	}

	public String getHadReward() {
		return had_reward;
	}

	public void setHadReward(String had_reward) {
		this.had_reward = had_reward;
	}
}
