/*
 * An image row with id and url, where id "-1" marks an entry that is not a network picture.
 */
package com.x.smartkl.entity;

public class ImgEntity extends BaseListResult<ImgEntity>
{
	private static final long serialVersionUID = 1002030867487933193L;
	
	public String	id;
	public String	url;
	
	public ImgEntity(String id, String file)
	{
		super();
		this.id = id;
		this.url = file;
	}
	
	public boolean isNetPic()
	{
		return !"-1".equals(id);
	}
	
	/**
	 * Builds that "-1" entry with an empty url, for which isNetPic returns false.
	 */
	public static ImgEntity createNullEntity()
	{
		return new ImgEntity("-1", "");
	}

	@Override
	public String toString() {
		return "ImgEntity [id=" + id + ", url=" + url + ", d=" + d
				+ ", total_found=" + total_found + ", s=" + s + ", i=" + i
				+ ", errCode=" + errCode + "]";
	}
	
	
}
