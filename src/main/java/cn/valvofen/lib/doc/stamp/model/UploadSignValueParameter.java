/*
 * Carries one signing upload: a request uuid, a certificate string, a provider name and a list of
 * nested SignResult entries, each tying a sub-id and a file hash to a signature value. Every field
 * starts null and is filled only through setters, with no validation. The list given to
 * setSignInfoList is stored as passed, so later changes made through that same list object show up
 * here.
 */
package cn.valvofen.lib.doc.stamp.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UploadSignValueParameter {

    private String cert;

    private List<SignResult> signInfoList;

    private String signStampProvider;

    private String uuid;

    public String getCert() {
        return cert;
    }

    public List<SignResult> getSignInfoList() {
        return signInfoList;
    }

    public String getSignStampProvider() {
        return signStampProvider;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCert(final String cert) {
        this.cert = cert;
    }

    public void setSignInfoList(final List<SignResult> signInfoList) {
        this.signInfoList = signInfoList;
    }

    public void setSignStampProvider(final String signStampProvider) {
        this.signStampProvider = signStampProvider;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Prints uuid first, then provider, cert and the list, not in field order. The list
        // renders through each SignResult.toString, and a null list prints as null, e.g.
        // UploadSignValueParameter{uuid='u1', signStampProvider='p', cert='c', signInfoList=null}.
        final StringBuffer sb = new StringBuffer("UploadSignValueParameter{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", signStampProvider='").append(signStampProvider).append('\'');
        sb.append(", cert='").append(cert).append('\'');
        sb.append(", signInfoList=").append(signInfoList);
        sb.append('}');
        return sb.toString();
    }

    @Keep
    public static class SignResult {
        private String fileHash;

        private String signValue;

        private String subUUID;

        public String getFileHash() {
            return fileHash;
        }

        public String getSignValue() {
            return signValue;
        }

        public String getSubUUID() {
            return subUUID;
        }

        public void setFileHash(final String fileHash) {
            this.fileHash = fileHash;
        }

        public void setSignValue(final String signValue) {
            this.signValue = signValue;
        }

        public void setSubUUID(final String subUUID) {
            this.subUUID = subUUID;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("SignResult{");
            sb.append("subUUID='").append(subUUID).append('\'');
            sb.append(", fileHash='").append(fileHash).append('\'');
            sb.append(", signValue='").append(signValue).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
