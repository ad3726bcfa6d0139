/*
 * Wraps an identification reply: a numeric code, status and type strings, and an IdentifyData
 * payload. Equality, hashing and the text form are value-based over all four.
 */
package com.oblera.spt.tracking.sdk.rest.models;

public class IdentifyResponse {
    private int code;

    private String status;

    private String type;

    private IdentifyData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public IdentifyData getData() {
        return data;
    }

    public void setData(IdentifyData data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Compare 2 instances of this class fields
     *
     * @param o instance to be compared
     * @return true if equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IdentifyResponse that = (IdentifyResponse) o;
        // The code is compared as an int and the payload through IdentifyData.equals, so two
        // responses match only when every nested field matches too.
        return code == that.code &&
                (status != null ? status.equals(that.status) : that.status == null) &&
                (type != null ? type.equals(that.type) : that.type == null) &&
                (data != null ? data.equals(that.data) : that.data == null);
    }

    /**
     * Hash code over all fields
     *
     * @return hash
     */
    @Override
    public int hashCode() {
        // Starts from code and folds in the three references with multiplier 31; e.g. code 200
        // with all else null gives 200 * 31^3 = 5,958,200.
        int result = code;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // data is rendered through IdentifyData.toString, so the full nested payload appears in
        // the text.
        return "IdentifyResponse{" +
                "code=" + code +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
