/*
 * Client-side proxy for the root kernel object: each public accessor forwards to a Function bound
 * to this object and a method number, passing arguments in an ArgumentList where the call takes
 * any, and the Function's factory builds the typed result. init must run before any accessor,
 * since only init creates the Functions; an accessor called earlier dereferences a null field and
 * throws NullPointerException. init reads the object id, then a message string, then one skipped
 * byte from the stream. The Notifier is built locally from the control's event manager instead of
 * being fetched through a Function.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAudioSystem;
import com.rentatec.nk.iface.NK_ICountryInfo;
import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IDiagnostics;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_IDynamicDataManager;
import com.rentatec.nk.iface.NK_IError;
import com.rentatec.nk.iface.NK_IGpsReceiver;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_INotifier;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IProductInformation;
import com.rentatec.nk.iface.NK_IRouteCalculator;
import com.rentatec.nk.iface.NK_IRouteGuidance;
import com.rentatec.nk.iface.NK_ISerializer;
import com.rentatec.nk.iface.NK_ISettings;
import com.rentatec.nk.iface.NK_ITarget;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_ITrafficManager;

import java.io.DataInputStream;
import java.io.IOException;

public class NaviKernel extends ObjectBase implements NK_INaviKernel {

    /**
     * Shared factory used to build a NaviKernel from a stream; ObjectFactory.create supplies the
     * leading byte skip and the null-on-id-0 rule.
     */
    public static ResultFactory<NaviKernel> factory = new Factory();

    private static class Factory extends ObjectFactory<NaviKernel> {

        @Override
        public NaviKernel create() {
            return new NaviKernel();
        }
    }

    private Function<Settings> getSettings;
    private Function<LocationSearchFactory> getLocationSearchFactory;
    private Function<PoiCatalog> getPoiCatalog;
    private Function<Target> createTarget;
    private Function<TargetList> createTargetList;
    private Function<RouteCalculator> createRouteCalculator;
    private Function<GpsReceiver> getGpsReceiver;
    private Function<RouteGuidance> getRouteGuidance;
    private Function<DrawingEngine> getDrawingEngine;
    private Function<AudioSystem> getAudioSystem;
    private Function<TrafficManager> getTrafficManager;
    private Function<DynamicDataManager> getDynamicDataManager;
    private Function<Serializer> getSerializer;
    private Function<Diagnostics> getDiagnostics;
    private Function<ProductInformation> getProductInformation;
    private Notifier notifier;
    private Function<DataBuffer> createDataBuffer;
    private Function<CountryInfo> getCountryInfo;

    @Override
    public int getClassId() {
        // The class id is the ordinal of IF_NAVIKERNEL, so reordering that enum changes the value
        // sent for this class.
        return InterfaceId.IF_NAVIKERNEL.ordinal();
    }

    @Override
    public int getObjectId() {
        return super.getObjectId();
    }

    @Override
    public NK_IError getLastError() {
        // No error object is kept on this side, so every call returns null.
        return null;
    }

    @Override
    public NK_ISettings getSettings() {
        // Functions that init starts with initiate() are read with get(); the ones it leaves
        // unstarted (target, target list, route calculator, data buffer, country info) are read
        // with query().
        return getSettings.get();
    }

    @Override
    public NK_ILocationSearchFactory getLocationSearchFactory() {
        return getLocationSearchFactory.get();
    }

    @Override
    public NK_IPoiCatalog getPoiCatalog() {
        return getPoiCatalog.get();
    }

    @Override
    public NK_ITarget createTarget(NK_ILocation location) {
        // The single location argument is packed into an ArgumentList in the order the remote
        // method expects.
        ArgumentList args = new ArgumentList();
        args.add(location);
        return createTarget.query(args);
    }

    @Override
    public NK_ITargetList createTargetList() {
        return createTargetList.query();
    }

    @Override
    public NK_IRouteCalculator createRouteCalculator() {
        return createRouteCalculator.query();
    }

    @Override
    public NK_IGpsReceiver getGpsReceiver() {
        return getGpsReceiver.get();
    }

    @Override
    public NK_IRouteGuidance getRouteGuidance() {
        return getRouteGuidance.get();
    }

    @Override
    public NK_IDrawingEngine getDrawingEngine() {
        return getDrawingEngine.get();
    }

    @Override
    public NK_IAudioSystem getAudioSystem() {
        return getAudioSystem.get();
    }

    @Override
    public NK_ITrafficManager getTrafficManager() {
        return getTrafficManager.get();
    }

    @Override
    public NK_IDynamicDataManager getDynamicDataManager() {
        return getDynamicDataManager.get();
    }

    @Override
    public NK_ISerializer getSerializer() {
        return getSerializer.get();
    }

    @Override
    public NK_IDiagnostics getDiagnostics() {
        return getDiagnostics.get();
    }

    @Override
    public NK_IProductInformation getProductInformation() {
        return getProductInformation.get();
    }

    @Override
    public NK_INotifier getNotifier() {
        // Returns the Notifier built in init without any Function call, so it is null until init
        // has run.
        return notifier;
    }

    @Override
    public NK_IDataBuffer createDataBuffer(int numBytes) {
        ArgumentList args = new ArgumentList();
        // numBytes is passed as-is; no range check happens on this side, so zero or negative sizes
        // reach the remote method unchanged.
        args.add(numBytes);
        return createDataBuffer.query(args);
    }

    @Override
    public NK_ICountryInfo getCountryInfo(String iso3166_2_code) {
        ArgumentList args = new ArgumentList();
        // The country code string goes through unchanged, with no format check here.
        args.add(iso3166_2_code);
        return getCountryInfo.query(args);
    }

    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException {
        // Reads the object id first; the message string and the skipped byte follow it, so this
        // read order must match what the sender writes.
        super.init(c, in);

        // The string is stored as the message in the control's global state.
        c.getGlobal().setMessage(in.readUTF());
        in.readByte();

        // Events for this kernel are drained through this Notifier from the control's event
        // manager.
        notifier = new Notifier(c.getEventManager());

        // remote method 0 is not mapped here
        int methodId = 1;

        // Ids follow construction order: getSettings gets 1, getLocationSearchFactory 2 and so on
        // up to getProductInformation at 15, so moving or inserting a line here shifts every later
        // id.
        getSettings = new Function<>(this, methodId++, Settings.factory);
        getSettings.initiate();

        getLocationSearchFactory = new Function<>(this, methodId++, LocationSearchFactory.factory);
        getLocationSearchFactory.initiate();

        getPoiCatalog = new Function<>(this, methodId++, PoiCatalog.factory);
        getPoiCatalog.initiate();

        // createTarget, createTargetList and createRouteCalculator take ids 4, 5 and 6 and are not
        // started with initiate().
        createTarget = new Function<>(this, methodId++, Target.factory);

        createTargetList = new Function<>(this, methodId++, TargetList.factory);

        createRouteCalculator = new Function<>(this, methodId++, RouteCalculator.factory);

        getGpsReceiver = new Function<>(this, methodId++, GpsReceiver.factory);
        getGpsReceiver.initiate();

        getRouteGuidance = new Function<>(this, methodId++, RouteGuidance.factory);
        getRouteGuidance.initiate();

        getDrawingEngine = new Function<>(this, methodId++, DrawingEngine.factory);
        getDrawingEngine.initiate();

        getAudioSystem = new Function<>(this, methodId++, AudioSystem.factory);
        getAudioSystem.initiate();

        getTrafficManager = new Function<>(this, methodId++, TrafficManager.factory);
        getTrafficManager.initiate();

        getDynamicDataManager = new Function<>(this, methodId++, DynamicDataManager.factory);
        getDynamicDataManager.initiate();

        getSerializer = new Function<>(this, methodId++, Serializer.factory);
        getSerializer.initiate();

        getDiagnostics = new Function<>(this, methodId++, Diagnostics.factory);
        getDiagnostics.initiate();

        getProductInformation = new Function<>(this, methodId++, ProductInformation.factory);
        getProductInformation.initiate();

        // Skips id 16, so createDataBuffer lands on 17 and getCountryInfo on 18.
        methodId++;

        createDataBuffer = new Function<>(this, methodId++, DataBuffer.factory);

        getCountryInfo = new Function<>(this, methodId++, CountryInfo.factory);
    }
}
