/*
 * Copies the code, result and requestid strings from a JSON object. Missing or JSON-null keys
 * leave their field null; if a read throws, the exception is caught and any remaining fields stay
 * null.
 */
package com.dalrerio.bunnix;

import org.json.JSONObject;

class DataDataClass {

    public String code;
    public String result;
    public String requestid;

    public DataDataClass(JSONObject jsnObj) {
        try{

            if(!jsnObj.isNull("code")){
                code = jsnObj.getString("code");
            }

            if(!jsnObj.isNull("result")){
                result = jsnObj.getString("result");
            }

            if(!jsnObj.isNull("requestid")){
                requestid = jsnObj.getString("requestid");
            }
        }
        catch(Exception e){

        }
    }

}
