/*
 * Processes the reply to an HTTP bind request for one or more server tokens and turns it into
 * per-token result maps appended to the shared results list. Each reply is posted to the SDK
 * handler before it is handled, and the one-element arrays doneFlag, stopFlag and threads are
 * shared with the caller, so any path can mark the whole bind as done. A transport failure on the
 * first attempt is retried once, two seconds later, through doHttpBind. Otherwise every path ends
 * with one finishRequest call, and onDone is passed to it on all paths except the retry.
 */
package com.nortetec.commonplaysdk;

import com.baidu.armvm.log.SWLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BindResponseListener implements SWHttp.OnResponseListener {
    final MultiSdk sdk;
    final boolean singleMode;
    final Runnable onDone;
    final boolean[] stopFlag;
    final boolean[] doneFlag;
    final int retryCount;
    final SWHttp.RequestThread[] threads;
    final List tokens;
    final List results;
    public BindResponseListener(MultiSdk sdk, boolean[] doneFlag, SWHttp.RequestThread[] threads, boolean[] stopFlag, Runnable onDone, int retryCount, List tokens, boolean singleMode, List results) {
        this.sdk = sdk;
        this.doneFlag = doneFlag;
        this.threads = threads;
        this.stopFlag = stopFlag;
        this.onDone = onDone;
        this.retryCount = retryCount;
        this.tokens = tokens;
        this.singleMode = singleMode;
        this.results = results;
    }

    @Override
    public void onResponse(int responseCode, String responseBody) {
        MultiSdk.getHandler(this.sdk).post(()->handleBindResponse(doneFlag,threads, stopFlag, onDone,responseCode, retryCount, tokens, singleMode, results,responseBody));
    }

    private void handleBindResponse(boolean[] doneFlag, SWHttp.RequestThread[] threads, boolean[] stopFlag, Runnable onDone,int responseCode,int retryCount,List tokens,boolean singleMode,List results, String responseBody) {
        // A stopped SDK, or a bind that another path has already marked done, finishes the request
        // without adding any records.
        if (MultiSdk.isStopped(this.sdk) || doneFlag[0]) {
            MultiSdk.finishRequest(this.sdk, threads[0], stopFlag, onDone);
            return;
        }
        if (responseCode != 0) {
            // Retry once after a delay before giving up
            if (retryCount < 1) {
                SWLog.w("MultiSdk", "HTTP bind failed, retrying... retry=" + (retryCount + 1));
                // onDone is withheld here and handed to the retried bind instead, so the caller's
                // completion runs only after the second attempt.
                MultiSdk.finishRequest(this.sdk, threads[0], stopFlag, null);
                MultiSdk.getHandler(this.sdk).postDelayed(()->retryBind(tokens, singleMode, retryCount, results, onDone,doneFlag), 2000L);
                return;
            }
            // When the batch contains the master token, one SDK error is reported and the bind is
            // flagged done, and no per-token records are added.
            if (MultiSdk.includesMaster(tokens, MultiSdk.getMasterToken(this.sdk))) {
                doneFlag[0] = true;
                MultiSdk.reportError(this.sdk, 400103,
                        "Master HTTP bind failed after retries", 330201, "connectFail");
                MultiSdk.finishRequest(this.sdk, threads[0], stopFlag, onDone);
                return;
            }
            // Otherwise each token gets its own error record carrying the HTTP response code. The
            // cast requires tokens to hold Strings.
            for (String t : (List<String>)tokens) {
                HashMap<String, Object> err = new HashMap<>();
                err.put("serverToken", t);
                err.put("instanceCode", "");
                err.put("errorCode", responseCode);
                err.put("errorMsg", "HTTP error");
                results.add(err);
            }
            MultiSdk.finishRequest(this.sdk, threads[0], stopFlag, onDone);
            return;
        }

        try {
            JSONObject response = new JSONObject(responseBody);
            // A reply without a "code" field defaults to -1 and so counts as a server error.
            int serverCode = response.optInt("code", -1);
            if (serverCode != 0) {
                if (MultiSdk.includesMaster(tokens, MultiSdk.getMasterToken(this.sdk))) {
                    doneFlag[0] = true;
                    MultiSdk.reportError(this.sdk, 400103,
                            "Master HTTP bind server error: " + serverCode, 330204, response.optString("msg", ""));
                    MultiSdk.finishRequest(this.sdk, threads[0], stopFlag, onDone);
                    return;
                }
                for (String t : (List<String>)tokens) {
                    HashMap<String, Object> err = new HashMap<>();
                    err.put("serverToken", t);
                    err.put("instanceCode", "");
                    err.put("errorCode", serverCode);
                    err.put("errorMsg", response.optString("msg", ""));
                    results.add(err);
                }
                MultiSdk.finishRequest(this.sdk, threads[0], stopFlag, onDone);
                return;
            }

            // Single mode reads only the first token, so tokens must not be empty here.
            if (singleMode) {
                JSONObject dataObj = response.optJSONObject("data");
                if (dataObj == null) {
                    HashMap<String, Object> err = new HashMap<>();
                    err.put("serverToken", tokens.get(0));
                    err.put("instanceCode", "");
                    err.put("errorCode", -1);
                    err.put("errorMsg", "Response data is null");
                    results.add(err);
                    MultiSdk.finishRequest(this.sdk, threads[0], stopFlag, onDone);
                    return;
                }
                MultiSdk.parseSingleBindData(this.sdk, dataObj, results,(String)tokens.get(0));
            } else {
                JSONObject dataObj = response.optJSONObject("data");
                if (dataObj == null) {
                    // Unlike the server-error branch, a master token here both reports the error
                    // and still gets per-token error records below.
                    if (MultiSdk.includesMaster(tokens, MultiSdk.getMasterToken(this.sdk))) {
                        doneFlag[0] = true;
                        MultiSdk.reportError(this.sdk, 400103,
                                "Response data is null", 330205, "Response data is null");
                    }
                    for (String t : (List<String>)tokens) {
                        HashMap<String, Object> err = new HashMap<>();
                        err.put("serverToken", t);
                        err.put("instanceCode", "");
                        err.put("errorCode", -1);
                        err.put("errorMsg", "Response data is null");
                        results.add(err);
                    }
                    MultiSdk.finishRequest(this.sdk, threads[0], stopFlag, onDone);
                    return;
                }

                JSONArray successList = dataObj.optJSONArray("successList");
                if (successList != null) {
                    for (int i = 0; i < successList.length(); i++) {
                        // getJSONObject throws JSONException for a non-object entry. The catch
                        // then adds error records for every token, alongside any success records
                        // already added.
                        JSONObject item = successList.getJSONObject(i);
                        MultiSdk.addBindSuccess(this.sdk, item, results);
                    }
                }

                JSONArray errorList = dataObj.optJSONArray("errorList");
                if (errorList != null) {
                    for (int i = 0; i < errorList.length(); i++) {
                        JSONObject errItem = errorList.getJSONObject(i);
                        // A missing serverToken becomes an empty string and a missing errorCode
                        // becomes -1, so every error entry still produces a record.
                        String token = errItem.optString("serverToken", "");
                        int errorCode = errItem.optInt("errorCode", -1);
                        HashMap<String, Object> errRec = new HashMap<>();
                        errRec.put("serverToken", token);
                        errRec.put("instanceCode", "");
                        errRec.put("errorCode", errorCode);
                        errRec.put("errorMsg", errItem.optString("errorMsg", ""));
                        results.add(errRec);
                    }
                }
            }
        } catch (JSONException e) {
            SWLog.e("MultiSdk", "doHttpBind parse error: " + e.getMessage());
            // A parse failure is handled like a missing data object: the master error is reported
            // if needed, and every token gets an error record carrying the exception message.
            if (MultiSdk.includesMaster(tokens, MultiSdk.getMasterToken(this.sdk))) {
                doneFlag[0] = true;
                MultiSdk.reportError(this.sdk, 400103,
                        "Response parse error: " + e.getMessage(), 330205, "connectFail");
            }
            for (String t : (List<String>)tokens) {
                HashMap<String, Object> err = new HashMap<>();
                err.put("serverToken", t);
                err.put("instanceCode", "");
                err.put("errorCode", -1);
                err.put("errorMsg", "Parse error: " + e.getMessage());
                results.add(err);
            }
        }
        // Reached after a successful parse or a caught parse error. Every earlier branch has
        // already finished and returned.
        MultiSdk.finishRequest(this.sdk, threads[0], stopFlag, onDone);

    }

    private void retryBind(List tokens,boolean singleMode,int retryCount,List results,Runnable onDone,boolean[] doneFlag){
        // The incremented count makes a second transport failure stop retrying instead of looping.
        MultiSdk.doHttpBind(this.sdk,tokens,singleMode,retryCount+1,results,onDone,doneFlag);
    }
}
