/*
 * Runs location searches on the navigation kernel in AsyncTasks and reports one location, or null,
 * to a LocationFoundListener on the UI thread. Each search attaches a SearchListener to a search
 * node and starts the search. It then blocks the worker thread on the listener's monitors until a
 * matching item arrives or the search finishes, and detaches the listener afterwards.
 * findCoordinates resolves a point to its first location. findDemoOrigin looks for a POI several
 * kilometres from a target. It first probes small circles at offset points, then runs widening
 * radius searches filtered to more than 3 km, and finally falls back to the farthest item found.
 */
package com.rentatec.navigator.util;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Radius;

public class AddressSearchUtil {

	/**
	 * Filter that SearchListener applies to decide which found item counts as the first match.
	 */
	private interface Criteria {
		boolean accept (NK_ISearchResultItem item);
	}

	/**
	 * Direction codes understood by move; they need only be distinct.
	 */
	private static final int SOUTHWARDS = 1;
	private static final int EASTWARDS = 0;
	private static final int WESTWARDS = 2;
	private static final int NORTHWARDS = 3;
	private static final float EARTH_RADIUS = 6378137f; // meter
	/**
	 * Metres per degree of latitude: 2 * π * 6378137 / 360 ≈ 111319.49.
	 */
	private static final float DISTANCE_PER_LAT = 111319.49f; // meter
	private static final boolean DBG = true;

	private AddressSearchUtil() {
	}

	/**
	 * Returns the first location of the item farthest from target, or null for an empty array.
	 * Because maxDistance starts at 0, locations exactly at the target are never chosen.
	 */
	static NK_ILocation findMostDistant(NK_IObjectArray<NK_ISearchResultItem> items, NK_Coordinates target) {
		NK_ILocation farthestLocation = null;
		float maxDistance = 0;
		final int N = items.getCount();
		for (int i = 0; i < N; i++) {
			NK_ISearchResultItem item = items.getArrayObject(i);
			NK_IObjectArray<NK_ILocation> locations = item.getLocations();
			// Only the first location of an item is checked
			NK_ILocation location = locations.getArrayObject(0);
			if (null != location) {
				NK_Coordinates coordinates = location.getCoordinates();
				float distance = CoordinateUtils.computeDistance(target, coordinates);
				if (distance > maxDistance) {
					maxDistance = distance;
					farthestLocation = location;
				}
			}
		}
		return farthestLocation;
	}

	/**
	 * Starts the search task and returns it so the caller can cancel it. A cancelled AsyncTask
	 * does not run onPostExecute, so the listener is then not called.
	 */
	public static AsyncTask findDemoOrigin(NK_INaviKernel naviKernel, NK_ILocation target, LocationFoundListener listener) {
		return new SearchDemoOriginAsyncTask(naviKernel, target, listener).execute();
	}

	/**
	 * Blocks the calling thread until a POI arrives or the search ends. It returns null when the
	 * search finishes empty or the wait is interrupted, so it must run off the UI thread.
	 */
	static NK_ISearchResultItem findFirstPoiByRadius(NK_ILocationSearchFactory searchFactory, NK_Coordinates center, NK_Distance radius) {
		NK_ISearchNode searchNode = searchFactory.createPoiSearch(new NK_Radius(center, radius));
		SearchListener listener = new SearchListener();
		// Attach the search listener to the node
		searchNode.attachListener(listener);
		searchNode.search(1);
		// Wait for the search result
		NK_ISearchResultItem item = listener.waitForFirstMatchedItem();
		searchNode.detachListener(listener);
		return item;
	}

	/**
	 * Offsets a point on a flat-earth approximation. At latitude 60° (cos = 0.5), 1000 m east adds
	 * 1000 / (111319.49 * 0.5) ≈ 0.01797° of longitude, while 1000 m north adds ≈ 0.00898° of
	 * latitude. Only longitude is wrapped; latitude is not clamped.
	 */
	static NK_Coordinates move(NK_Coordinates start, float distance, int dir) {
		float lon = start.getLongitude();
		float lat = start.getLatitude();
		float deltaLat = distance / DISTANCE_PER_LAT;
		float deltaLon =  distance / (DISTANCE_PER_LAT * (float)Math.cos(Math.toRadians(lat)));
		switch (dir) {
		case SOUTHWARDS:
			lat -= deltaLat;
			break;
		case NORTHWARDS:
			lat += deltaLat;
			break;
		case EASTWARDS:
			lon += deltaLon;
			// A loop rather than a single subtraction handles overshoots of more than 360°.
			while (lon > 180) {
				lon -= 360;
			}
			break;
		case WESTWARDS:
			lon -= deltaLon;
			while (lon < -180) {
				lon += 360;
			}
			break;
		default:
			throw new IllegalArgumentException("Invalid bearing");
		}
		return new NK_Coordinates(lon, lat);
	}

	/**
	 * The target is passed as the task parameter and read as params[0] in doInBackground.
	 */
	public static AsyncTask findCoordinates(NK_INaviKernel naviKernel, LocationFoundListener listener, NK_Coordinates target) {
		return new SearchCoordinatesTask(naviKernel, listener).execute(target);
	}

	/**
	 * Bridges kernel callbacks, which arrive on another thread, to blocking waits. firstResultLock
	 * is the monitor for the first accepted item, and allResultLock is the monitor for the
	 * complete result.
	 */
	private static class SearchListener implements NK_ISearchListener {

		private NK_ISearchResultItem firstItem;
		private NK_ISearchResult searchResult;
		private Object firstResultLock = new Object();
		private Object allResultLock = new Object();
		/**
		 * When null, every found item is accepted.
		 */
		private Criteria criteria;

		public SearchListener() {
		}

		@Override
		public void itemFound(NK_ISearchResultItem item) {
			synchronized (firstResultLock) {
				// Only the first accepted item is stored. Rejected items leave firstItem null so
				// the wait continues.
				if (firstItem == null) {

					if (criteria != null) {
						if (criteria.accept(item)) {
							firstItem = item;
							firstResultLock.notify();

						}

					} else {
						firstItem = item;
						firstResultLock.notify();
					}
				}
			}
		}

		@Override
		public void nextValidCharactersUpdated(NK_ICharacterSet characters) {
		}

		@Override
		public void searchFinished(NK_ISearchResult result) {
			// The result is stored before the first-item waiter is woken, so the wait loop in
			// waitForFirstMatchedItem sees a finished search and returns null when nothing
			// matched.
			synchronized (allResultLock) {
				searchResult = result;
				allResultLock.notify();
			}
			synchronized (firstResultLock) {
				firstResultLock.notify();
			}
		}

		@Override
		public void searchStarted() {
		}

		@Override
		public boolean synchronize(int id) {
			return false;
		}

		/**
		 * Must be set before search starts; items found earlier would be accepted unfiltered.
		 */
		public void setCriteria(Criteria crit) {
			this.criteria = crit;
		}

		/**
		 * wait and block current thread till first-matched item is acquired 
		 * 
		 * @return the first matched item, or null if the search finished without one
		 */
		public NK_ISearchResultItem waitForFirstMatchedItem() {
			synchronized (firstResultLock) {
				try {
					// The loop repeats the wait after spurious wakeups. An interrupt ends the wait
					// and returns the current firstItem, which may still be null.
					while (firstItem == null && searchResult == null) {
						firstResultLock.wait();
					}
				} catch (InterruptedException e) {
				}
				return firstItem;
			}
		}

		/**
		 * Wait and block current thread for all result ready.
		 * Don't use this method in normal case in case of UI blocks 
		 *  
		 * 
		 * @return the complete search result
		 */
		public NK_ISearchResult waitForAllResult() {
			synchronized (allResultLock) {
				try {
					// An interrupt ends the wait early and can return null.
					while (searchResult == null) {
						allResultLock.wait();
					}
				} catch (InterruptedException e) {
				}
				return searchResult;
			}
		}

		/**
		 * Non-blocking; returns null until searchFinished has been called.
		 */
		public NK_ISearchResult getAllResult() {
			return searchResult;
		}
	}

	private static class SearchDemoOriginAsyncTask extends AsyncTask<Void, Void, NK_ILocation> {
		private NK_INaviKernel mNaviKernel;
		private LocationFoundListener mListener;
		/**
		 * Set in onPreExecute and used in onPostExecute to log the total search time.
		 */
		private long mStartTime;

		public SearchDemoOriginAsyncTask(NK_INaviKernel naviKernel, NK_ILocation target, LocationFoundListener listener) {
			mNaviKernel = naviKernel;
			mTarget = target;
			mListener = listener;
		}

		NK_ILocation mTarget;

		@Override
		protected void onPreExecute() {
			mStartTime = SystemClock.elapsedRealtime();
		}

		@Override
		protected NK_ILocation doInBackground(Void... params) {
			NK_ILocation result = null;

			NK_ILocationSearchFactory searchFactory = mNaviKernel.getLocationSearchFactory();

			NK_Coordinates targetCoord = mTarget.getCoordinates();
			log("Searching origin for target: " + targetCoord.getLongitude() + "," + targetCoord.getLatitude());
			// Sixteen probes: for each distance, largest first, the order is east, south, west,
			// north. The first probe is 4000 m east.
			int[] directions = new int[] { EASTWARDS, SOUTHWARDS, WESTWARDS, NORTHWARDS };
			int[] distances = new int[] { 4000, 3000, 2000, 1000 }; // meter

			NK_Distance radius = new NK_Distance(500, NK_MeasurementUnit.UNIT_METER);

			// Look for a POI in every direction, starting at the largest distance
			for (int i = 0; i < distances.length; i++) {
				int distance = distances[i];
				for (int j = 0; j < directions.length; j++) {
					NK_Coordinates searchCoord = move(targetCoord, distance, directions[j]);
					log("Search POI at " + distance + "m away at " + directions[j]);
					log("Coordinates: " + searchCoord.getLongitude() + "," + searchCoord.getLatitude());
					NK_ISearchResultItem poi = findFirstPoiByRadius(searchFactory, searchCoord, radius);
					if (null != poi) {
						result = poi.getLocations().getArrayObject(0);
						return result;
					}
					
					// Cancellation is checked only between probes; a running probe still blocks
					// until it ends.
					if (isCancelled()) {
						return null;
					}
				}
			}

			// Accepts only POIs more than 3000 m from the target. Items without a first location
			// are rejected.
			Criteria filterLessThan3km = new Criteria() {

				@Override
				public boolean accept(NK_ISearchResultItem item) {
					NK_ILocation loc = item.getLocations().getArrayObject(0);
					if (loc == null) {
						return false;
					}
					NK_Coordinates targetCoor = mTarget.getCoordinates();
					NK_Coordinates poiCoor = loc.getCoordinates();

					double distance = CoordinateUtils.computeDistance(targetCoor, poiCoor);
					return distance > 3000;
				}
			};

			// Each step starts a new POI search centred on the target itself with a larger radius.
			int[] radiusSteps = new int[] { 4000, 5000, 8000 };
			for (int i = 0; i < radiusSteps.length; i++) {
				log("Searching POI in " + radiusSteps[i] + "m");
				radius = new NK_Distance(radiusSteps[i], NK_MeasurementUnit.UNIT_METER);
				NK_ISearchNode searchNode = searchFactory.createPoiSearch(new NK_Radius(targetCoord, radius));
				SearchListener listener = new SearchListener();
				searchNode.attachListener(listener);
				listener.setCriteria(filterLessThan3km);
				searchNode.search(Integer.MAX_VALUE);

				// Wait for the search result
				try {
					NK_ISearchResultItem first = listener.waitForFirstMatchedItem();
					if (first != null) {
						result = first.getLocations().getArrayObject(0);
						return result;
					} else {
						if (isCancelled()) {
							return null;
						}
						log("No POI in 3km away, try to find the most distant one");
						// After a null first match the search has normally finished, so the full
						// result is set. A null here, for example after an interrupt, ends the
						// task with null.
						NK_ISearchResult all = listener.getAllResult();
						if (null == all) {
							return null;
						}
						NK_IObjectArray<NK_ISearchResultItem> allItems = all.getItems();
						// Falls back to the farthest item even if it lies within 3 km. The break
						// stops widening; when this returns null, the next radius is tried.
						result = findMostDistant(allItems, targetCoord);
						if (null != result) {
							break;
						}
					}
				} finally {
					// Runs on every exit path, including the early returns above.
					searchNode.detachListener(listener);
				}
			}
			if (null == result) {
				log("Nothing found. Give up!");
			}

			return result;
		}

		@Override
		protected void onPostExecute(NK_ILocation result) {
			// Runs on the UI thread. The listener receives null when nothing was found.
			long endTime = SystemClock.elapsedRealtime();
			log("Location found in " + (endTime - mStartTime) + "ms");
			if (mListener != null) {
				mListener.onLocationFound(result);
			}
		}

	}

	/**
	 * Writes to the debug log under a fixed tag, only while DBG is true.
	 */
	static void log(String msg) {
		if (DBG) {
			Log.d("AddressSearchHelper", msg);
		}
	}

	/**
	 * Resolves a single coordinate to its first location. Only params[0] is used.
	 */
	private static class SearchCoordinatesTask extends AsyncTask<NK_Coordinates, Object, NK_ILocation> {

		private NK_INaviKernel mNaviKernel;
		private LocationFoundListener mLocationFoundListener;

		public SearchCoordinatesTask(NK_INaviKernel naviKernel, LocationFoundListener locationFoundListener) {
			mNaviKernel = naviKernel;
			mLocationFoundListener = locationFoundListener;
		}

		@Override
		protected NK_ILocation doInBackground(NK_Coordinates... params) {
			NK_ILocation result = null;
			NK_ILocationSearchFactory searchFactory = mNaviKernel.getLocationSearchFactory();

			NK_ISearchNode searchNode = searchFactory.createPointSearch(params[0]);
			SearchListener listener = new SearchListener();
			searchNode.attachListener(listener);
			searchNode.search(1);
			// Blocks the worker until the first item arrives or the search finishes. A null item
			// gives a null result.
			NK_ISearchResultItem item = listener.waitForFirstMatchedItem();
			searchNode.detachListener(listener);
			if (null != item) {
				result = item.getLocations().getArrayObject(0);
			}
			return result;
		}

		@Override
		protected void onPostExecute(NK_ILocation result) {
			if (mLocationFoundListener != null) {
				mLocationFoundListener.onLocationFound(result);
			}
		}
	}
}
