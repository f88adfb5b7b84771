package com.rentatec.navigator.service;

import com.rentatec.navigator.hmi.googlels.GoogleResultItem;

oneway interface IGoogleLSListener {
    void onCompletion(int result, String disclaimer, in List<GoogleResultItem> resultList);
}
