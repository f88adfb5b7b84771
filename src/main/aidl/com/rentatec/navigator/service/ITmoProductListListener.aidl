package com.rentatec.navigator.service;

import com.rentatec.navigator.http.chromium.ChromiumTmoProductInfo;

oneway interface ITmoProductListListener {
    void onCompletion(int result, in List<ChromiumTmoProductInfo> productList);
}
