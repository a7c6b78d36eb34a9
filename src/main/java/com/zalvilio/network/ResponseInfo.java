package com.zalvilio.network;

/**
 * 网络请求响应消息实体
 */
public class ResponseInfo {
	///服务器返回状态码
	int iStatus;
	///服务器返回内容
	String sContent;
	
	/*******************
	 * 响应状态码
	 * @return
	 */
	public int getStatusCode()
	{
		// Holds a status and a body. The setters accept any value, including null content.
		return iStatus;
	}
	
	/*******************
	 * 响应状态码
	 * @param v
	 */
	public void setStatusCode(int v)
	{
		iStatus = v;
	}
	
	/************************
	 * 响应内容
	 * @return
	 */
	public String getResponseContent()
	{
		return sContent;
	}
	
	/*********************
	 * 响应内容
	 * @param v
	 */
	public void setResponseContent(String v)
	{
		sContent = v;
	}
}
