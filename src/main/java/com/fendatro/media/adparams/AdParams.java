/*
 * Plain holder for one ad slot's settings: ad type, platform app id, slot id and screen
 * orientation. Each is a string that is read and written through getters and setters with no
 * checks.
 */
package com.fendatro.media.adparams;

public class AdParams {

	//	广告类型
	private String adType;

	//	广告平台APPID
	private String agentId;

	//	广告位Id
	private String codeId;

	//	竖屏或横屏
	private String vedioType;


	public String getAdType() {
		return adType;
	}

	public String getAgentId() {
		return agentId;
	}

	public String getCodeId() {
		return codeId;
	}

	public String getVedioType() {
		return vedioType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}


	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public void setVedioType(String vedioType) {
		this.vedioType = vedioType;
	}
}
