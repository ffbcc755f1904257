/*
 * Collects form pairs in call order. build copies the list, so later add calls do not change
 * params already built.
 */
package common;

import java.util.ArrayList;
import java.util.List;

public final class RequestParamsBuilder {
    private final List<String[]> pairs;

    public RequestParamsBuilder(int capacity) {
        pairs = new ArrayList<>(capacity);
    }

    public void add(String key, String value) {
        pairs.add(new String[]{key, value});
    }

    public RequestParams build() {
        return new RequestParams(new ArrayList<>(pairs));
    }
}
