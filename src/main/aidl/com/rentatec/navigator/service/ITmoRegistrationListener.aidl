package com.rentatec.navigator.service;

oneway interface ITmoRegistrationListener {
    void onCompletion(int result);
}
