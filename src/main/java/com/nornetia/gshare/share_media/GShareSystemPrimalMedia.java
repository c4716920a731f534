package com.nornetia.gshare.share_media;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统分享中的原始信息类型。
 * 
 */
public class GShareSystemPrimalMedia extends GShareBaseMedia {
	private String m_strMediaType 	= null;			// 媒体的MIME类型
	private String m_strDescription = null;			// 媒体信息的描述语句
	/**
	 * Starts empty and is never null. Paths keep their insertion order, and duplicates are
	 * allowed.
	 */
	private List<String> m_listMediaPath = new ArrayList<String>();					// 媒体信息的URI的字符串路径(可以使内部或外部的路径地址)
	
	/**
	 * 构造函数。
	 * @param strMediaType 系统Intent中本身定义的此分享媒体的种类(MIME格式辨别)。
	 */
	public GShareSystemPrimalMedia(String strMediaType) {
		m_strMediaType = strMediaType;
	}
	
	/**
	 * 添加多媒体的路径信息。
	 * @param strPath 多媒体的路径。
	 */
	public void addMediaPath(String strPath) {
		m_listMediaPath.add(strPath);
	}
	
	/**
	 * 清除之前添加或保存的多媒体路径信息。
	 */
	public void clearMediaPath() {
		m_listMediaPath.clear();
	}
	
	/**
	 * 系统分享的那样的分享API，在分享多媒体信息的时候，可以提供一些描述语句来描述ta。
	 * @return 可能存在的描述信息。
	 */
	public String getDescription() {
		return m_strDescription;
	}
	
	/**
	 * 获取多媒体信息的路径。
	 * @return 多媒体信息的路径。
	 */
	public List<String> getMediaPaths() {
		// Returns the live list, not a copy, so changes made by the caller affect this media
		// directly.
		return m_listMediaPath;
	}
	
	/**
	 * 获取当前多媒体资源的类型的MIME类型字符串。
	 * @return 本对象资源的类型的MIME类型字符串。
	 */
	public String getMediaType() {
		return m_strMediaType;
	}
	
	/**
	 * 系统分享的那样的分享API，在分享多媒体信息的时候，可以提供一些描述语句来描述ta。
	 * @param strDescription 此次分享的描述信息。
	 */
	public void setDescription(String strDescription) {
		m_strDescription = strDescription;
	}
}
