/*
 * JSON result of a photo upload, ignoring unknown keys: file name, file URL and an int upload
 * status.
 */
package com.yy.yychat.appmodel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoUpload implements Serializable
{
	public String filename;
	public String fileUrl;
	public int uploadOk;

}
