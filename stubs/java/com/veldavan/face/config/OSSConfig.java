/*
 * Stands in for the Aliyun face SDK's OSS settings (com.veldavan.face.config, not served), which
 * the host app hands over: the bucket and the prefix of the uploaded pictures' names.
 */
package com.veldavan.face.config;

public class OSSConfig {
    public String FileNamePrefix;
    public String BucketName;
}
