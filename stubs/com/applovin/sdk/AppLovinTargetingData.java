// Stand-in for AppLovin's targeting data: keeps the keywords it is given.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinTargetingData {
    private List<String> keywords = new ArrayList<>();

    public void setKeywords(List<String> keywords) {
        this.keywords = new ArrayList<>(keywords);
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
