package com.galdenix.lib.data;

/**
 * errNo -1 with a null message is the state meaning no error.
 */
public class ErrInfo {

    private int errNo;
    private String errMsg;

    private boolean isnull;

    /**
     * @return the errNo
     */
    public int getErrNo() {
        return errNo;
    }

    /**
     * @return the errMsg
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * @param errNo the errNo to set
     */
    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    /**
     * @param errMsg the errMsg to set
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErr(int errNo, String errMsg){
        setErrNo(errNo);
        setErrMsg(errMsg);
    }

    /**
     * pulihkan default value objek, set ke default value
     */
    public void reset() {
        errNo = -1;
        errMsg = null;
    }

     /**
      * Depends only on errMsg: setErr with a null message still reads as null, whatever errNo
      * holds.
      */
     public boolean isNull() {
       return errMsg == null;
    }
    
    public ErrInfo(){
        init();
    }

    //inisialisasi objek
    private void init() {
        reset();
    }

}
