/*
 * Serializable bean describing one download: file id, URL, file name, save path, total length,
 * bytes finished, checksum and tag. It offers getters and setters, plus an eight-argument
 * constructor that fills every field at once. Progress is expressed by comparing finished against
 * length.
 */
package com.cyvalio.sdk.core.download;

import java.io.Serializable;

/**
 * 文件信息对象，保存文件的ID，URL，文件名，文件大小和已经下载的长度
 * 
 */
public class FileInfo implements Serializable {
	private int fileId;
	private String url;
	private String fileName;
	/**
	 * Total size and bytes finished are both int, so each is limited to Integer.MAX_VALUE.
	 */
	private int length;
	private int finished;
	private String savePath;
	private String checksum;
	private String tag;

	public FileInfo() {
		super();
	}
	public String getFileName()
	{
		return fileName;
	}
	public void setFileId(int fileId)
	{
		this.fileId = fileId;
	}
	public String getChecksum()
	{
		return checksum;
	}
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getSavePath()
	{
		return savePath;
	}
	public String getTag()
	{
		return tag;
	}
	public String getUrl()
	{
		return url;
	}

	@Override
	public String toString() {
		// Only id, url, fileName, length and finished are printed; savePath, checksum and tag are
		// left out.
		return "FileInfo [id=" + fileId + ", url=" + url + ", fileName=" + fileName + ", length=" + length + ", finished=" + finished + "]";
	}
	/**
	 * The argument order puts savePath before length and finished, which differs from the field
	 * order above, so callers must match this signature.
	 */
	public FileInfo(int fileId, String url, String fileName,String savePath, int length, int finished,String checksum,String tag) {
		super();
		this.fileId = fileId;
		this.url = url;
		this.fileName = fileName;
		this.length = length;
		this.finished = finished;
		this.savePath = savePath;
		this.checksum = checksum;
		this.tag = tag;
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public int getFinished()
	{
		return finished;
	}
	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}
	public int getFileId()
	{
		return fileId;
	}
	public int getLength()
	{
		return length;
	}
	public void setFinished(int finished)
	{
		this.finished = finished;
	}
	public void setLength(int length)
	{
		this.length = length;
	}
}
