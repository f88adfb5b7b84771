package com.rentatec.navigator.service;

import com.rentatec.navigator.service.IActivationListener;
import com.rentatec.navigator.service.ICheckExpiredListener;
import com.rentatec.navigator.service.IDiscoveryListener;
import com.rentatec.navigator.service.IDownloadListener;
import com.rentatec.navigator.service.IGoogleLSListener;
import com.rentatec.navigator.service.IRegistrationListener;
import com.rentatec.navigator.service.ITmoProductListListener;
import com.rentatec.navigator.service.ITmoRegistrationListener;

/** Content server requests; each answer comes back through the given listener. */
interface IChromiumService {
    void register(IRegistrationListener callback);
    void checkTrialExpired(ICheckExpiredListener callback);
    void activate(String serialCode, IActivationListener callback);
    void discoverAvailableContents(IDiscoveryListener callback);
    void download(String url, IDownloadListener callback);
    void cancel();
    void getTmoProductList(ITmoProductListListener callback);
    void registerTmoProduct(String productKey, ITmoRegistrationListener callback);
    void googleLS(String query, IGoogleLSListener callback);
}
