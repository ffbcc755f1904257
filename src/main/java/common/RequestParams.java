/*
 * Ordered key/value pairs, made by RequestParamsBuilder, that become a form body with every pair
 * sent in list order.
 */
package common;

import java.util.List;

import okhttp3.FormBody;

/**
 * 表单参数，键可重复（如 ids、devicesID[]）。
 */
public final class RequestParams {
    public final List<String[]> pairs;

    RequestParams(List<String[]> pairs) {
        this.pairs = pairs;
    }

    FormBody toBody() {
        FormBody.Builder body = new FormBody.Builder();
        for (String[] pair : pairs) body.add(pair[0], pair[1]);
        return body.build();
    }
}
