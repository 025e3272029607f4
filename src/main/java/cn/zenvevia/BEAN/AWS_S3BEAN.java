/*
 * Plain holder for four public strings: the four-argument constructor sets them all, and the empty
 * constructor leaves them null.
 */
package cn.zenvevia.BEAN;

public class AWS_S3BEAN {

    public String id;
    public String token;
    public String bucket;
    public String baseDir;

    public AWS_S3BEAN(String id, String token, String bucket, String baseDir) {
        this.id = id;
        this.token = token;
        this.bucket = bucket;
        this.baseDir = baseDir;

    }

    public AWS_S3BEAN() {
    }

    
}
