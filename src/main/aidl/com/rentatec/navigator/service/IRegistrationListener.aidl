package com.rentatec.navigator.service;

oneway interface IRegistrationListener {
    void onCompletion(int result);
}
