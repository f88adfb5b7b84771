package com.rentatec.navigator.service;

oneway interface ICheckExpiredListener {
    void onCompletion(int result, int remainingTime);
}
