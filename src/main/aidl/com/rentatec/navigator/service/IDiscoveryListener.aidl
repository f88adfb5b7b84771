package com.rentatec.navigator.service;

oneway interface IDiscoveryListener {
    void onCompletion(int result);
}
