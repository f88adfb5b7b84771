package com.rentatec.navigator.service;

oneway interface IActivationListener {
    void onCompletion(int result);
}
