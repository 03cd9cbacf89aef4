/*
 * Keeps a local cache of promoted apps in step with a server, on a background thread. run calls
 * syncAds, which first loads five JSON files from a hidden folder on external storage: the app
 * catalogue, the comma-separated app numbers picked for three slots (exit, main and share, coded
 * 0, 1 and 2), and the resolved ad list for each slot. When a network is up, syncAds fetches the
 * catalogue and the slot numbers. It replaces the catalogue only when the server's version number
 * is higher, then hands everything to reconcileAds, which rewrites each slot list in place and
 * downloads icons into the icons folder as needed. Changed lists and numbers are written back by
 * short-lived writer threads, and each slot save calls the AdEventListener. The changed flags and
 * the BeforeSync snapshot lists are instance state shared by reconcileAds and the three sync
 * helpers.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.StartActivity_main;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is good for one pass: a Thread can be started only once, and the changed flags set
 * during the pass are never reset.
 */
public class AdsSyncThread extends Thread{
	
	/**
	 * Assigned at the start of syncAds; each icon is fetched from this base followed by the icon
	 * file name, for example base plus "7.png".
	 */
	private String imageBaseUrl;
	/**
	 * Appended to an app number to form an icon file name. syncAds assigns it before calling
	 * parseAllApps, which reads it for server icon links; if the assignment moved later, those
	 * links would end in "null" through string concatenation.
	 */
	private String imageExtension;
	/**
	 * These keys are shared by the parsers and the save methods, so the files written must use
	 * exactly the keys read back.
	 */
	private String appNameKey = "app_name";
	private String appPlayStoreLinkKey = "app_play_store_link";
	private String appIconLinkKey = "app_icon_link";
	private String versionNumberKey = "version_number";
	/**
	 * Holds the absolute path of a downloaded icon; only the three slot files carry it, and the
	 * catalogue file does not.
	 */
	private String localIconPathKey = "local_path_for_app_icon";
	/**
	 * Key inside each slot object of the numbers file and of the server's numbers response,
	 * holding a comma-separated list such as "3,5,9".
	 */
	private String appNumbersKey = "app_numbers";
	/**
	 * All five cache files and the icon folder sit in one hidden directory on external storage;
	 * every writer calls mkdirs on the parent folder before writing, so the folder is created on
	 * first use.
	 */
	private String appNumbersFilePath = Environment.getExternalStorageDirectory()
			+ "/.PromoCache/AppsNumbers.txt";
	private String mainAdsFilePath = Environment.getExternalStorageDirectory()
			+ "/.PromoCache/MainPageAds.txt";
	private String shareAdsFilePath = Environment.getExternalStorageDirectory()+ "/.PromoCache/SharePageAds.txt";
	private String exitAdsFilePath = Environment.getExternalStorageDirectory()+ "/.PromoCache/ExitPageAds.txt";
	private String allAppsFilePath = Environment.getExternalStorageDirectory()+ "/.PromoCache/AllTheApps.txt";
	/**
	 * Ends with a slash, so saveBitmap and the reuse branches of the sync helpers append a file
	 * name directly to it.
	 */
	private String iconsDirPath = Environment.getExternalStorageDirectory() + "/.PromoCache/AppsIcons/";
	/**
	 * Set by reconcileAds and by the sync helpers whenever a slot's list is altered. Each flag
	 * decides whether that slot's file is rewritten and its listener called, and numbersChanged
	 * decides whether the numbers file is rewritten.
	 */
	private boolean mainChanged = false;
	private boolean shareChanged = false;
	private boolean exitChanged = false;
	private boolean numbersChanged = false;
	/**
	 * Filled only in the in-place branch of reconcileAds and cleared at its end, so they are empty
	 * during the rebuild branch and between passes.
	 */
	private ArrayList<AdItem> exitAdsBeforeSync = new ArrayList<AdItem>();
	private ArrayList<AdItem> mainAdsBeforeSync = new ArrayList<AdItem>();
	private ArrayList<AdItem> shareAdsBeforeSync = new ArrayList<AdItem>();
	/**
	 * Used only for the connectivity checks, both before the fetches and before each icon
	 * download.
	 */
	private Context context;
	/**
	 * Called once for each slot that is saved; a pass with no changes calls it for no slot.
	 */
	private AdEventListener listener;
	
	/**
	 * Only stores the arguments; no file or network work happens until start runs the thread.
	 */
	public AdsSyncThread(Context context, AdEventListener listener) {
		this.context = context;
	    this.listener = listener;
	}

	@Override
	public void run(){
		// Any exception from syncAds is printed and ends the thread. Listener calls already made
		// for earlier slots stand, but no further ones follow.
		try {
			syncAds(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a slot code to its callback: 0 to exit, 1 to main, 2 to share, and any other code to
	 * nothing. The save methods call it on the sync thread, so the callbacks run on this
	 * background thread and not on the UI thread.
	 */
	private void notifyListeners(AdEventListener adListener, int type) {
		System.out.println("AAAA  notifyListeners="+type);
        if(type==0){
        	adListener.onExitAdsSynced();
        }else if(type==1){
        	adListener.onMainAdsSynced();
        }else if(type==2){
        	adListener.onShareAdsSynced();
        }
	}

	/**
	 * Cached state is loaded first and the network step only refines it, so with no connection
	 * nothing is written and no listener fires. A missing or unreadable file gives an empty
	 * string, which leaves the matching list empty or holder null, and reconcileAds treats that as
	 * an absent cache.
	 */
	private void syncAds(Context context) {
		String appNumbersContent = readAppNumbersFile();
		String allAppsContent = readAllAppsFile();
		String mainContent = readAdsFile(1);
		String shareContent = readAdsFile(2);
		String exitContent = readAdsFile(0);
		ArrayList<AdItem> exitAds = new ArrayList<AdItem>();
		ArrayList<AdItem> mainAds = new ArrayList<AdItem>();
		ArrayList<AdItem> shareAds = new ArrayList<AdItem>();
		ArrayList<AdItem> allApps = new ArrayList<AdItem>();
		// Build.VERSION.SDK is the API level as a string; the parsed value is only logged.
		int currentapiVersion = Integer.valueOf(Build.VERSION.SDK);
		System.out.println("AAAA api level="+currentapiVersion);
		imageExtension = ".png";
		// Read when the thread runs, not at construction, so the thread uses whatever value
		// StartActivity_main holds at that moment.
		imageBaseUrl = StartActivity_main.iconBaseUrl;
		AdIconPathHolder phoneMainNumbers = null;
		AdIconPathHolder phoneExitNumbers = null;
		AdIconPathHolder phoneShareNumbers = null;
		// Stays 0 when there is no cached catalogue, so any server version above 0 replaces it.
		int cachedVersion = 0;
		// The phone holders stay null only when the numbers file is missing or unreadable, because
		// parseLocalAdNumbers always returns a holder.
		if(appNumbersContent.length()>0){
			phoneExitNumbers = parseLocalAdNumbers(appNumbersContent,0);
			phoneMainNumbers = parseLocalAdNumbers(appNumbersContent,1);
			phoneShareNumbers = parseLocalAdNumbers(appNumbersContent,2);
		}
		if(allAppsContent.length()>0){
			cachedVersion = parseVersion(allAppsContent);
			// fromPhone keeps icon links as stored, because saveAllApps writes them with the
			// extension already appended.
			allApps = parseAllApps(allAppsContent,"fromPhone");
		}
		
		if(mainContent.length()>0){
			mainAds = parseAds(mainContent,1);
		}
		
		if(shareContent.length()>0){
			shareAds = parseAds(shareContent,2);
		}
		
		if(exitContent.length()>0){
			exitAds = parseAds(exitContent,0);
	    }
		// Offline, the method ends here with the cached lists and files untouched.
		if(isNetworkAvailable(context)){
			try {
				// Both fetches return an empty string on any I/O error, which skips the matching
				// step below.
				String allAppsData = fetchAllApps();
				String numbers = fetchSelectedApps();
				System.out.println("AAAA  server numbers="+numbers);
				if(allAppsData.length()>0){
					int serverVersion = parseVersion(allAppsData);
					// Strictly greater: cached 3 with server 4 replaces the catalogue, but cached
					// 4 with server 4 keeps it, and a server body without a version parses to 0
					// and never wins.
					if(serverVersion>cachedVersion){
						 allApps.clear();
						 allApps = parseAllApps(allAppsData,"fromServer");
						 // The save runs on its own thread; this pass goes on with the in-memory
						 // list and does not wait for the file.
						 saveAllApps(serverVersion,allApps);
					}
				}
				
				// Without server numbers no slot is reconciled, even when the catalogue was just
				// replaced.
				if(numbers.length()>0){
					System.out.println("AAAA  number>0");
					// parseServerAdNumbers always returns a holder, so the server holders passed
					// on are never null.
					AdIconPathHolder serverExitNumbers = parseServerAdNumbers(numbers,0);
					AdIconPathHolder serverMainNumbers = parseServerAdNumbers(numbers,1);
					AdIconPathHolder serverShareNumbers = parseServerAdNumbers(numbers,2);
					reconcileAds(allApps,phoneExitNumbers,phoneMainNumbers,phoneShareNumbers,serverExitNumbers,serverMainNumbers,serverShareNumbers,exitAds,mainAds,shareAds,context);
				}
			 } catch (Exception e) {
				 e.printStackTrace();
			 }	
	    }
	}
	
 	/**
 	 * Reads root.version.number, so {"version":{"number":5},...} gives 5. A malformed body or a
 	 * missing key is caught and gives 0.
 	 */
 	private int parseVersion(String allAppsContent) {
		try {
			JSONObject root = new JSONObject(allAppsContent);
			if(root!=JSONObject.NULL){
				JSONObject version = root.getJSONObject("version");
				return version.getInt("number");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Chooses between two strategies. If every phone and server holder exists and all three cached
	 * lists have items, it updates each slot in place, in the order main, share, exit, and saves
	 * only the slots that changed. If there are no phone numbers, or all three lists are empty, it
	 * discards the cache and rebuilds every slot from the server numbers. Any other mix, such as a
	 * cached main list beside an empty share list, matches neither branch, so nothing is saved and
	 * no listener fires.
	 */
	private void reconcileAds(ArrayList<AdItem> allApps,AdIconPathHolder phoneExitNumbers, AdIconPathHolder phoneMainNumbers, AdIconPathHolder phoneShareNumbers, AdIconPathHolder serverExitNumbers, AdIconPathHolder serverMainNumbers, AdIconPathHolder serverShareNumbers, ArrayList<AdItem> exitAds, ArrayList<AdItem> mainAds, ArrayList<AdItem> shareAds,Context context) {
		// A single empty slot list rules out the in-place update, because the same-count helper
		// reads existing items by position.
		if(phoneExitNumbers!=null&&phoneMainNumbers!=null &&phoneShareNumbers!=null&&serverExitNumbers!=null&&serverMainNumbers!=null&&serverShareNumbers!=null&&exitAds.size()>0&&mainAds.size()>0&&shareAds.size()>0){
			System.out.println("AAAA   11111111111");
			for(AdItem ad : mainAds){
				// The snapshots are filled before main is touched, because share and exit are
				// reconciled later and still need main's versions from before the pass.
				mainAdsBeforeSync.add(ad.copy(ad));
			}
			for(AdItem ad : shareAds){
				shareAdsBeforeSync.add(ad.copy(ad));
			}
			for(AdItem ad : exitAds){
				exitAdsBeforeSync.add(ad.copy(ad));
			}
		    // Numbers are compared as whole strings. "3,5,9" against "3,5,9" is unchanged. "3,5,9"
		    // against "3,5,9,12" marks the slot and the numbers file as changed, and four server
		    // entries against three phone entries go to syncAdsMoreNumbers.
		    if(!phoneMainNumbers.getAppNumbers().equals(serverMainNumbers.getAppNumbers())){
		    	numbersChanged = true;
		    	mainChanged = true;
			    String serverNumbers = serverMainNumbers.getAppNumbers();
				// split drops trailing empty strings, so "3,5," yields two entries.
				ArrayList<String> serverAdsList = 	new ArrayList<String>(Arrays.asList(serverNumbers.split(",")));  							
				String phoneNumbers = phoneMainNumbers.getAppNumbers();
				ArrayList<String> phoneAdsList = 	new ArrayList<String>(Arrays.asList(phoneNumbers.split(",")));  										
	    		// Equal counts replace items position by position, more server numbers also append
	    		// items, and fewer server numbers trim the tail of the list.
	    		if(serverAdsList.size()==phoneAdsList.size()){
	    			mainAds = syncAdsSameCount(allApps,serverAdsList,exitAds,mainAds,shareAds,context,1);
	    		}else if(serverAdsList.size()>phoneAdsList.size()){
	    			mainAds = syncAdsMoreNumbers(allApps,serverAdsList,exitAds,mainAds,shareAds,context,1);
	    		}else if(serverAdsList.size()<phoneAdsList.size()){
	    			mainAds = syncAdsFewerNumbers(allApps,serverAdsList,exitAds,mainAds,shareAds,context,1);
	    		}
	    	}else{
	    		// With unchanged numbers the same-count helper still runs, so missing icon files
	    		// are downloaded again and newer catalogue versions still refresh items.
	    		// mainChanged is set only if one of those happens.
	    		String serverNumbers = serverMainNumbers.getAppNumbers();
	    		ArrayList<String> serverAdsList = 	new ArrayList<String>(Arrays.asList(serverNumbers.split(",")));
	    		mainAds = syncAdsSameCount(allApps,serverAdsList,exitAds,mainAds,shareAds,context,1);
	    	}		
		    
	    	// Saving also fires onMainAdsSynced, so the listener hears about the main slot only
	    	// when something in it changed.
	    	if(mainChanged){  
	    		saveMainAds(mainAds);
	    	}
	    	
	    	// Same steps for the share slot. It runs after main, so the mainAds passed on already
	    	// holds main's updated items.
	    	if(!phoneShareNumbers.getAppNumbers().equals(serverShareNumbers.getAppNumbers())){				
				numbersChanged = true;
				shareChanged = true;
			    String serverNumbers = serverShareNumbers.getAppNumbers();
				ArrayList<String> serverAdsList = 	new ArrayList<String>(Arrays.asList(serverNumbers.split(",")));  				
				String phoneNumbers = phoneShareNumbers.getAppNumbers();
				ArrayList<String> phoneAdsList = 	new ArrayList<String>(Arrays.asList(phoneNumbers.split(",")));	 
			   	if(serverAdsList.size()==phoneAdsList.size()){
		    		shareAds = syncAdsSameCount(allApps,serverAdsList,exitAds,mainAds,shareAds,context,2);
		    	}else if(serverAdsList.size()>phoneAdsList.size()){
		    		shareAds = syncAdsMoreNumbers(allApps,serverAdsList,exitAds,mainAds,shareAds,context,2);
		    	}else if(serverAdsList.size()<phoneAdsList.size()){
		    		shareAds = syncAdsFewerNumbers(allApps,serverAdsList,exitAds,mainAds,shareAds,context,2);
		    	}
			}else{
				String serverNumbers = serverShareNumbers.getAppNumbers();
				ArrayList<String> serverAdsList = 	new ArrayList<String>(Arrays.asList(serverNumbers.split(",")));      						
				shareAds = syncAdsSameCount(allApps,serverAdsList,exitAds,mainAds,shareAds,context,2);
			}
		
			if(shareChanged){
				saveShareAds(shareAds);
			}
					
			// Same steps for the exit slot, which is reconciled last.
			if(!phoneExitNumbers.getAppNumbers().equals(serverExitNumbers.getAppNumbers())){				
				numbersChanged = true;
				exitChanged = true;
			    String serverNumbers = serverExitNumbers.getAppNumbers();
				ArrayList<String> serverAdsList = 	new ArrayList<String>(Arrays.asList(serverNumbers.split(",")));  				
				String phoneNumbers = phoneExitNumbers.getAppNumbers();
				ArrayList<String> phoneAdsList = new ArrayList<String>(Arrays.asList(phoneNumbers.split(",")));	 
				if(serverAdsList.size()==phoneAdsList.size()){
	    			exitAds = syncAdsSameCount(allApps,serverAdsList,exitAds,mainAds,shareAds,context,0);
	    		}else if(serverAdsList.size()>phoneAdsList.size()){
	    			exitAds = syncAdsMoreNumbers(allApps,serverAdsList,exitAds,mainAds,shareAds,context,0);
	    		}else if(serverAdsList.size()<phoneAdsList.size()){
	    			exitAds = syncAdsFewerNumbers(allApps,serverAdsList,exitAds,mainAds,shareAds,context,0);
	    		}
			}else{
				String serverNumbers = serverExitNumbers.getAppNumbers();
				ArrayList<String> serverAdsList = 	new ArrayList<String>(Arrays.asList(serverNumbers.split(",")));      						
				exitAds = syncAdsSameCount(allApps,serverAdsList,exitAds,mainAds,shareAds,context,0);
			}
			
			if(exitChanged){
				saveExitAds(exitAds);
			}
			
			// Written once for all three slots with the server strings, so the next pass compares
			// against what the server sent this time.
			if(numbersChanged){
				saveAdNumbers(serverExitNumbers,serverMainNumbers,serverShareNumbers);
			 }	
			// Emptied so that no later call finds versions from this pass; the rebuild branch
			// never reads these lists.
			exitAdsBeforeSync.clear();
			mainAdsBeforeSync.clear();
			shareAdsBeforeSync.clear();
		   
		}else if((phoneExitNumbers==null&&phoneMainNumbers==null &&phoneShareNumbers==null) ||(exitAds.size()==0&&mainAds.size()==0&&shareAds.size()==0)){
			// Every flag is set up front, so all three slot files, the numbers file and all three
			// listeners are written and called however many icons download.
			System.out.println("AAAA 2222222");
			mainChanged = true;
			shareChanged = true;
			exitChanged = true;
			numbersChanged = true;
			// Cached lists left without their numbers file are rebuilt, not appended to.
			exitAds.clear(); mainAds.clear(); shareAds.clear();
			String mainString = null;
			if(serverMainNumbers!=null){
				mainString = serverMainNumbers.getAppNumbers();
			}
			// When the server's numbers have no main_ads entry, mainString stays null and split
			// throws. The catch in syncAds then ends the whole pass before anything is saved.
			ArrayList<String> mainList = 	new ArrayList<String>(Arrays.asList(mainString.split(",")));  
			// Each icon is downloaded even if its file already exists. An exception drops only
			// that item; a failed download instead yields no bitmap, and the item is kept with an
			// empty local path.
			for(int i=0;i<mainList.size();i++){
				try {
					String fileName = mainList.get(i)+imageExtension;
					AdItem adItem = new AdItem();  								
					// findAdIndex answers 0 when no catalogue icon matches, so an unknown number
					// takes the name and link of the first catalogue entry. With an empty
					// catalogue, get throws and the catch skips the item.
					int adIndex = findAdIndex(allApps,fileName);
					AdItem sourceAd = allApps.get(adIndex);
					Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
					// saveBitmap returns the absolute file path on success, an empty string for a
					// null bitmap and null if writing fails.
					String localImagePath = saveBitmap(bitmap,fileName,context);
					adItem.setLocalPath(localImagePath);
					adItem.setName(sourceAd.getName());
					// The stored icon link is the bare file name, for example "7.png", which is
					// the form catalogue entries are matched on.
					adItem.setIconUrl(fileName);
					adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
					adItem.setVersionNumber(sourceAd.getVersionNumber());
					mainAds.add(adItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
			// Always true here. saveMainAds skips the write if no item was built, but still calls
			// the listener.
			if(mainChanged){
				saveMainAds(mainAds);
			}
			
			// The same rebuild follows for the share slot and then the exit slot, each saved as
			// soon as its list is built.
			String shareString = serverShareNumbers.getAppNumbers();
			ArrayList<String> shareList = 	new ArrayList<String>(Arrays.asList(shareString.split(",")));  
			for(int i=0;i<shareList.size();i++){
				try {
					String fileName = shareList.get(i)+imageExtension;
					AdItem adItem = new AdItem();  								
					int adIndex = findAdIndex(allApps,fileName);
					AdItem sourceAd = allApps.get(adIndex);
					Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
					String localImagePath = saveBitmap(bitmap,fileName,context);
					adItem.setLocalPath(localImagePath);
					adItem.setName(sourceAd.getName());
					adItem.setIconUrl(fileName);
					adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
					adItem.setVersionNumber(sourceAd.getVersionNumber());
					shareAds.add(adItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
			if(shareChanged){
				saveShareAds(shareAds);
			}
			
			String exitString = serverExitNumbers.getAppNumbers();
			ArrayList<String> exitList = 	new ArrayList<String>(Arrays.asList(exitString.split(",")));  
			for(int i=0;i<exitList.size();i++){
				try {
					String fileName = exitList.get(i)+imageExtension;
					AdItem adItem = new AdItem();  								
					int adIndex = findAdIndex(allApps,fileName);
					AdItem sourceAd = allApps.get(adIndex);
					Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
					String localImagePath = saveBitmap(bitmap,fileName,context);
					adItem.setLocalPath(localImagePath);
					adItem.setName(sourceAd.getName());
					adItem.setIconUrl(fileName);
					adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
					adItem.setVersionNumber(sourceAd.getVersionNumber());
					exitAds.add(adItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
			if(exitChanged){
				saveExitAds(exitAds);
			}
			
			if(numbersChanged){
				saveAdNumbers(serverExitNumbers,serverMainNumbers,serverShareNumbers);
			}
		}
	}

	/**
	 * The three branches differ only in the array key: exit_ads, main_ads or share_ads. A missing
	 * required key or a wrong type stops at that entry and returns the entries already parsed, so
	 * a bad third entry yields a two-item list. A body that is not JSON, or lacks the array, gives
	 * an empty list.
	 */
	private ArrayList<AdItem> parseAds(String contents,int type) {
		if(type==0){
			ArrayList<AdItem> ads = new ArrayList<AdItem>();
			try {
				JSONObject root = new JSONObject(contents);
				if(root!=JSONObject.NULL){
					JSONArray array = root.getJSONArray("exit_ads");
					// An empty array yields an empty list, which reconcileAds treats like a
					// missing file.
					if(array!=null && array.length()>0){
						for(int i=0;i<array.length();i++){
							JSONObject obj = array.getJSONObject(i);
							if(obj!=JSONObject.NULL){
								AdItem adItem = new AdItem();
								adItem.setName(obj.getString(appNameKey));
								adItem.setIconUrl(obj.getString(appIconLinkKey));
								try {
									// This key is absent when an item was saved with a null path,
									// because org.json's put removes the mapping for a null value.
									// Catching the exception here lets the rest of the entry load
									// with the path unset.
									String path = obj.getString(localIconPathKey);
									if(path!=null){
										adItem.setLocalPath(path);	
									}
								} catch (Exception e) {
									e.printStackTrace();
								}								
								adItem.setPlayStoreLink(obj.getString(appPlayStoreLinkKey));
								adItem.setVersionNumber(obj.getInt(versionNumberKey));
								ads.add(adItem);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ads;
		}else if (type == 1){
			ArrayList<AdItem> ads = new ArrayList<AdItem>();
			try {
				JSONObject root = new JSONObject(contents);
				if(root!=JSONObject.NULL){
					JSONArray array = root.getJSONArray("main_ads");
					if(array!=null && array.length()>0){
						for(int i=0;i<array.length();i++){
							JSONObject obj = array.getJSONObject(i);
							if(obj!=JSONObject.NULL){
								AdItem adItem = new AdItem();
								adItem.setName(obj.getString(appNameKey));
								adItem.setIconUrl(obj.getString(appIconLinkKey));
								try {
									String path = obj.getString(localIconPathKey);
									if(path!=null){
										adItem.setLocalPath(path);	
									}
								} catch (Exception e) {
									e.printStackTrace();
								}								
								adItem.setPlayStoreLink(obj.getString(appPlayStoreLinkKey));
								adItem.setVersionNumber(obj.getInt(versionNumberKey));
								ads.add(adItem);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ads;
		}else{
			ArrayList<AdItem> ads = new ArrayList<AdItem>();
			try {
				JSONObject root = new JSONObject(contents);
				if(root!=JSONObject.NULL){
					JSONArray array = root.getJSONArray("share_ads");
					if(array!=null && array.length()>0){
						for(int i=0;i<array.length();i++){
							JSONObject obj = array.getJSONObject(i);
							if(obj!=JSONObject.NULL){
								AdItem adItem = new AdItem();
								adItem.setName(obj.getString(appNameKey));
								adItem.setIconUrl(obj.getString(appIconLinkKey));
								try {
									String path = obj.getString(localIconPathKey);
									if(path!=null){
										adItem.setLocalPath(path);	
									}
								} catch (Exception e) {
									e.printStackTrace();
								}								
								adItem.setPlayStoreLink(obj.getString(appPlayStoreLinkKey));
								adItem.setVersionNumber(obj.getInt(versionNumberKey));
								ads.add(adItem);
							}
						}
					}
			  }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ads;
		}	
	}

	/**
	 * Linear search by icon file name, where the first match wins. No match also returns 0, the
	 * same as a match on the first entry, so callers fall back to the first catalogue item without
	 * knowing it.
	 */
	private int findAdIndex(ArrayList<AdItem> allApps,String fileName) {
		for(int i=0;i<allApps.size();i++){
			AdItem item = allApps.get(i);
			String iconName = item.getIconUrl();
			if(iconName.equals(fileName))
				return i;
		}
		return 0;
	}

	/**
	 * Reads the all_ads array. A bad entry stops parsing with the entries read so far, and a
	 * missing array gives an empty list.
	 */
	private ArrayList<AdItem> parseAllApps(String contents,String from) {
		ArrayList<AdItem> ads = new ArrayList<AdItem>();
		try {
			JSONObject root = new JSONObject(contents);
			if(root!=JSONObject.NULL){
				JSONArray array = root.getJSONArray("all_ads");
				if(array!=null && array.length()>0){
					for(int i=0;i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
						if(obj!=JSONObject.NULL){
							AdItem adItem = new AdItem();
							adItem.setName(obj.getString(appNameKey));
							// Server links are bare numbers, so "7" becomes "7.png"; cached links
							// already carry the extension and are kept as they are.
							if(from.equalsIgnoreCase("fromServer")){
								adItem.setIconUrl(obj.getString(appIconLinkKey)+imageExtension);	
							}else{
								adItem.setIconUrl(obj.getString(appIconLinkKey));
							}
							adItem.setPlayStoreLink(obj.getString(appPlayStoreLinkKey));
							adItem.setVersionNumber(obj.getInt(versionNumberKey));
							ads.add(adItem);
						}
					 }
				  }
			   }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ads;
	}

	/**
	 * The slot code picks the file: 0 for exit, 1 for main, 2 for share. Any other code, a missing
	 * file or a read error returns an empty string. Lines are joined without separators.
	 */
	public String readAdsFile(int type) {
		StringBuilder text = new StringBuilder();
		File file = null;
		if(type == 0){
			file = new File(exitAdsFilePath);
		}else if(type ==1){
			file = new File(mainAdsFilePath);
		}else if(type ==2){
			file = new File(shareAdsFilePath);
		}

		if (file!=null&&file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Partial text is thrown away, so a half-read file is treated as missing rather
				// than parsed.
				if(text.length()>0){
					text.delete(0,text.length());
				}
			} finally {
				if(br!=null){
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}	
		return text.toString();
	}
	
	/**
	 * Writes {"exit_ads":{"app_numbers":...},"main_ads":{...},"share_ads":{...}}, the shape
	 * parseLocalAdNumbers reads back. The write runs on its own thread and this method returns at
	 * once; if any holder is null, nothing is written.
	 */
	private void saveAdNumbers(AdIconPathHolder exitHolder,AdIconPathHolder mainHolder,AdIconPathHolder shareHolder) {
		if(exitHolder!=null&&mainHolder!=null&&shareHolder!=null){
			Thread thread = new Thread(new Runnable(){
			     @Override
			     public void run() {
			    	String data = null;
			        JSONObject root = new JSONObject();
					try {
						JSONObject exitNumbers = new JSONObject();
						exitNumbers.put(appNumbersKey, exitHolder.getAppNumbers());
						JSONObject mainNumbers = new JSONObject();
						mainNumbers.put(appNumbersKey, mainHolder.getAppNumbers());
						JSONObject shareNumbers = new JSONObject();
						shareNumbers.put(appNumbersKey, shareHolder.getAppNumbers());
						root.put("exit_ads", exitNumbers);
						root.put("main_ads", mainNumbers);
						root.put("share_ads", shareNumbers);
						data = root.toString();
						System.out.println("AAAA numbers data="+data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(data!=null){
						FileOutputStream fop = null;
						try {
							File file = new File(appNumbersFilePath);
							// mkdirs creates the hidden cache folder on first use, and the old
							// file is removed before the new content is written.
							file.getParentFile().mkdirs();
							if (file.exists()) {
								file.delete();
							}
							fop = new FileOutputStream(file);
							// getBytes uses the platform default charset, which is also what the
							// FileReader in the read methods uses.
							fop.write(data.getBytes());
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if(fop!=null){
								try {
									fop.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
			thread.start();
		}
	}
	
    /**
     * Serialises the list under main_ads in the form parseAds reads and writes it on a new thread.
     * The finally block calls the main listener on this thread right after starting that thread,
     * so the callback does not wait for the write. It also fires when the list is null or empty
     * and nothing is written.
     */
    private void saveMainAds(final ArrayList<AdItem> ads) {
    	try {
			if(ads!=null && ads.size()>0){
				Thread thread = new Thread(new Runnable(){
					@Override
					public void run() {
						String data = null;
				        JSONObject root = new JSONObject();
				        JSONArray array = new JSONArray();
						try {
							for(int i=0;i<ads.size();i++){
								AdItem item = ads.get(i);
								JSONObject obj = new JSONObject();
								obj.put(appNameKey, item.getName());
								obj.put(appIconLinkKey, item.getIconUrl());
								obj.put(appPlayStoreLinkKey, item.getPlayStoreLink());
								// A null local path makes put drop this key, and parseAds later
								// leaves the path unset for that entry.
								obj.put(localIconPathKey, item.getLocalPath());
								obj.put(versionNumberKey, item.getVersionNumber());
								// put at index i keeps file order equal to list order, and that
								// order is the position matched against server numbers on the next
								// pass.
								array.put(i, obj);
							}
							root.put("main_ads", array);
							data = root.toString();
							System.out.println("AAAA selected Main ads data="+data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(data!=null){
							FileOutputStream fop = null;
							try {
								File file = new File(mainAdsFilePath);
								file.getParentFile().mkdirs();
								if (file.exists()) {
									file.delete();
								}
								fop = new FileOutputStream(file);
								fop.write(data.getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								if(fop!=null){
									try {
										fop.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				});
				thread.start();
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			System.out.println("AAAA Main Thread Finally");
			// Main reports code 1 (onMainAdsSynced), share reports 2 (onShareAdsSynced) and exit
			// reports 0 (onExitAdsSynced).
			notifyListeners(listener,1);
		}
		
	}
    
    /**
     * Same as saveMainAds for the share slot: writes under share_ads to the share file and reports
     * code 2.
     */
    private void saveShareAds(final ArrayList<AdItem> ads) {
    	try {
			if(ads!=null && ads.size()>0){
				Thread thread = new Thread(new Runnable(){
					@Override
					public void run() {
						String data = null;
				        JSONObject root = new JSONObject();
				        JSONArray array = new JSONArray();
						try {
							for(int i=0;i<ads.size();i++){
								AdItem item = ads.get(i);
								JSONObject obj = new JSONObject();
								obj.put(appNameKey, item.getName());
								obj.put(appIconLinkKey, item.getIconUrl());
								obj.put(appPlayStoreLinkKey, item.getPlayStoreLink());
								obj.put(localIconPathKey, item.getLocalPath());
								obj.put(versionNumberKey, item.getVersionNumber());
								array.put(i, obj);
							}
							root.put("share_ads", array);
							data = root.toString();
							System.out.println("AAAA selected share ads data="+data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(data!=null){
							FileOutputStream fop = null;
							try {
								File file = new File(shareAdsFilePath);
								file.getParentFile().mkdirs();
								if (file.exists()) {
									file.delete();
								}
								fop = new FileOutputStream(file);
								fop.write(data.getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								if(fop!=null){
									try {
										fop.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				});
				thread.start();
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			System.out.println("AAAA Share Thread Finally");
			notifyListeners(listener,2);
		}
		
	}
    
    /**
     * Same as saveMainAds for the exit slot: writes under exit_ads to the exit file and reports
     * code 0.
     */
    private void saveExitAds(final ArrayList<AdItem> ads) {
    	try {
			if(ads!=null && ads.size()>0){
				Thread thread = new Thread(new Runnable(){
				    @Override
					public void run() {
						String data = null;
				        JSONObject root = new JSONObject();
				        JSONArray array = new JSONArray();
						try {
							for(int i=0;i<ads.size();i++){
								AdItem item = ads.get(i);
								JSONObject obj = new JSONObject();
								obj.put(appNameKey, item.getName());
								obj.put(appIconLinkKey, item.getIconUrl());
								obj.put(appPlayStoreLinkKey, item.getPlayStoreLink());
								obj.put(localIconPathKey,item.getLocalPath());	
								obj.put(versionNumberKey, item.getVersionNumber());
								array.put(i, obj);
							}
							root.put("exit_ads", array);
							data = root.toString();
							System.out.println("AAAA selected exit ads data="+data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(data!=null){
							FileOutputStream fop = null;
							try {
								File file = new File(exitAdsFilePath);
								file.getParentFile().mkdirs();
								if (file.exists()) {
									file.delete();
								}
								fop = new FileOutputStream(file);
								fop.write(data.getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								if(fop!=null){
									try {
										fop.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				});
				thread.start();
			}
	   } catch (Exception e) {
		    e.printStackTrace();
	   }finally{
		   System.out.println("AAAA Exit Thread Finally");
		   notifyListeners(listener,0);
	   }	
		
	}
    
	/**
	 * Writes {"version":{"number":v},"all_ads":[...]}, the shape parseVersion and parseAllApps
	 * read. Local paths are not stored. An empty list writes nothing, so the next pass still sees
	 * the older file and its version.
	 */
	private void saveAllApps(final int version,final ArrayList<AdItem> ads) {
		if(ads!=null && ads.size()>0){
			Thread thread = new Thread(new Runnable(){
			    @Override
				public void run() {
					String data = null;
			        JSONObject root = new JSONObject();
			        JSONArray array = new JSONArray();
			        JSONObject versionEntry = new JSONObject();
					try {
						for(int i=0;i<ads.size();i++){
							AdItem item = ads.get(i);
							JSONObject obj = new JSONObject();
							obj.put(appNameKey, item.getName());
							// Icon links are written with the extension already on, which is why
							// the phone read does not append it again.
							obj.put(appIconLinkKey, item.getIconUrl());
							obj.put(appPlayStoreLinkKey, item.getPlayStoreLink());
							obj.put(versionNumberKey, item.getVersionNumber());
							array.put(i, obj);
						}
						versionEntry.put("number", version);
						root.put("version", versionEntry);
						root.put("all_ads", array);
						data = root.toString();
						System.out.println("AAAA alldata="+data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(data!=null){
						FileOutputStream fop = null;
						try {
							File file = new File(allAppsFilePath);
							file.getParentFile().mkdirs();
							if (file.exists()) {
								file.delete();
							}
							fop = new FileOutputStream(file);
							fop.write(data.getBytes());
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if(fop!=null){
								try {
									fop.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
			thread.start();
		}
	}
    
	/**
	 * Walks the server numbers by position and rewrites the slot item at the same index in place,
	 * so the slot list needs at least as many items as there are server numbers. For each
	 * position: if the icon file is missing, it downloads and overwrites. If the file exists and
	 * the catalogue version is not newer, it overwrites only when the name, link or icon differ,
	 * reusing the file. If the catalogue version is newer, it downloads again and overwrites. The
	 * return value is the same list object passed in for the slot.
	 */
	private ArrayList<AdItem> syncAdsSameCount(ArrayList<AdItem> allApps,ArrayList<String> serverAdsList,ArrayList<AdItem> exitAds, ArrayList<AdItem> mainAds, ArrayList<AdItem> shareAds,Context context,int type) {
		for(int i=0;i<serverAdsList.size();i++){
			AdItem adItem;
			if(type == 0){
				adItem = exitAds.get(i);
			}else if(type == 1){
				adItem = mainAds.get(i);
			}else{
				adItem = shareAds.get(i);
			}
			String fileName = serverAdsList.get(i)+imageExtension;
			// Falls back to catalogue entry 0 when the file name is not in the catalogue.
			int adIndex = findAdIndex(allApps,fileName);
			AdItem sourceAd = allApps.get(adIndex);
			// The icon folder is shared by all slots, so an icon saved for any slot counts as
			// present.
			boolean fileExists = iconFileExists(fileName);
			if(!fileExists){
				try {
					// downloadBitmap reports failure by returning null rather than throwing, so
					// the item is still overwritten, with an empty local path, and the slot is
					// still marked changed.
					Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
					String localImagePath = saveBitmap(bitmap,fileName,context);
					adItem.setLocalPath(localImagePath);
					adItem.setName(sourceAd.getName());
					adItem.setIconUrl(fileName);
					adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
					adItem.setVersionNumber(sourceAd.getVersionNumber());
					if(type == 0){
						exitChanged = true;
					}else if(type == 1){
						mainChanged = true;
					}else if (type == 2){
						shareChanged = true;
					}
			    } catch (Exception e) {
				    e.printStackTrace();
			    }
			}else{
				// The version is looked up in the *BeforeSync lists, not the live lists. Those lists
				// are copies taken before any item is overwritten, so the comparison sees what was
				// on the phone before this sync started.
				int phoneVersion = findPhoneVersion(fileName,exitAdsBeforeSync,mainAdsBeforeSync,shareAdsBeforeSync);
				System.out.println("AAAA  server ver="+sourceAd.getVersionNumber());
				System.out.println("AAAA   phone ver="+phoneVersion);
				// A phoneVersion of 0 means the file name is in no pre-sync list. For example,
				// catalogue version 3 against phone version 2 takes the download branch, while 2
				// against 2, or any version against 0, only compares fields.
				if(phoneVersion==0 ||sourceAd.getVersionNumber()<=phoneVersion){
					// Compared with the live item at this position, not with the pre-sync copy, so
					// a different app at the same position fails the icon test and is swapped in.
					if(sourceAd.getPlayStoreLink().equals(adItem.getPlayStoreLink())&&sourceAd.getName().equals(adItem.getName())&&sourceAd.getIconUrl().equals(adItem.getIconUrl())){
						//same no change 
					}else{
						//exchange
						System.out.println("AAAA  Exchanged");
						adItem.setName(sourceAd.getName());
						// The icon file already exists, so its path is built directly instead of
						// downloading it again.
						adItem.setLocalPath(iconsDirPath+fileName);
						adItem.setIconUrl(fileName);
						adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
						adItem.setVersionNumber(sourceAd.getVersionNumber());
						if(type == 0){
							exitChanged = true;
						}else if(type == 1){
							mainChanged = true;
						}else if (type == 2){
							shareChanged = true;
						}
					}
				}else{
					System.out.println("AAAA  Version Number");
					//exchange
					try {
						Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
						String localImagePath = saveBitmap(bitmap,fileName,context);
						adItem.setLocalPath(localImagePath);
						adItem.setName(sourceAd.getName());
						adItem.setIconUrl(fileName);
						adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
						adItem.setVersionNumber(sourceAd.getVersionNumber());
						if(type == 0){
							exitChanged = true;
						}else if(type == 1){
							mainChanged = true;
						}else if (type == 2){
							shareChanged = true;
						}
				    } catch (Exception e) {
					    e.printStackTrace();
				    }
				}
			}
		  }
		if(type == 0){
	    	return exitAds;  
	    }else if(type == 1){
	    	return mainAds;  
	    }else{
	    	return shareAds;  
	    }
	}

	/**
	 * Same per-position rules as syncAdsSameCount, but positions past the end of the slot list get
	 * a new AdItem appended before it is filled. For example, three cached items and server
	 * "3,5,9,12" update positions 0 to 2 and append one item for "12.png". An appended item stays
	 * in the list even when filling it hits the catch.
	 */
	private ArrayList<AdItem> syncAdsMoreNumbers(ArrayList<AdItem> allApps,ArrayList<String> serverAdsList, ArrayList<AdItem> exitAds, ArrayList<AdItem> mainAds, ArrayList<AdItem> shareAds,Context context,int type) {
		for(int i=0;i<serverAdsList.size();i++){
			AdItem adItem = null;
			if(type == 0){
				// Existing items at lower indexes are reused in place; only the tail grows.
				if(i<exitAds.size()){
					adItem = exitAds.get(i);
				}else{
					adItem = new AdItem();
					exitAds.add(adItem);
				}	
			}else if(type == 1){
				if(i<mainAds.size()){
					adItem = mainAds.get(i);
				}else{
				    adItem = new AdItem();
				    mainAds.add(adItem);
				}	
			}else{
				if(i<shareAds.size()){
					adItem = shareAds.get(i);
				}else{
					adItem = new AdItem();
					shareAds.add(adItem);
				}	
			}
			String fileName = serverAdsList.get(i)+imageExtension;
			int adIndex = findAdIndex(allApps,fileName);
			AdItem sourceAd = allApps.get(adIndex);
			boolean fileExists = iconFileExists(fileName);
			if(!fileExists){
			    try {
				    Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
				    String localImagePath = saveBitmap(bitmap,fileName,context);
				    adItem.setLocalPath(localImagePath);
				    adItem.setName(sourceAd.getName());
				    adItem.setIconUrl(fileName);
				    adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
				    adItem.setVersionNumber(sourceAd.getVersionNumber());
				    if(type == 0){
						exitChanged = true;
					}else if(type == 1){
						mainChanged = true;
					}else if (type == 2){
						shareChanged = true;
					}
			      } catch (Exception e) {
				     e.printStackTrace();
			      }
			}else{
				int phoneVersion = findPhoneVersion(fileName,exitAdsBeforeSync,mainAdsBeforeSync,shareAdsBeforeSync);
				System.out.println("AAAA  server ver="+sourceAd.getVersionNumber());
				System.out.println("AAAA   phone ver="+phoneVersion);
				if(phoneVersion==0 ||sourceAd.getVersionNumber()<=phoneVersion){
				   if(sourceAd.getPlayStoreLink().equals(adItem.getPlayStoreLink())&&sourceAd.getName().equals(adItem.getName())&&sourceAd.getIconUrl().equals(adItem.getIconUrl())){
					//same no change
				   }else{
					//exchange  
					System.out.println("AAAA  Exchanged");
					adItem.setName(sourceAd.getName());
					adItem.setLocalPath(iconsDirPath+fileName);
					adItem.setIconUrl(fileName);
					adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
					adItem.setVersionNumber(sourceAd.getVersionNumber());
					if(type == 0){
						exitChanged = true;
					}else if(type == 1){
						mainChanged = true;
					}else if (type == 2){
						shareChanged = true;
					}
				   }
				}else{
					System.out.println("AAAA  Version Number");
					//exchange
					try {
						Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
						String localImagePath = saveBitmap(bitmap,fileName,context);
						adItem.setLocalPath(localImagePath);
						adItem.setName(sourceAd.getName());
						adItem.setIconUrl(fileName);
						adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
						adItem.setVersionNumber(sourceAd.getVersionNumber());
						if(type == 0){
							exitChanged = true;
						}else if(type == 1){
							mainChanged = true;
						}else if (type == 2){
							shareChanged = true;
						}
				    } catch (Exception e) {
					    e.printStackTrace();
				    }
				}
			}
		}
		if(type == 0){
	    	return exitAds;  
	    }else if(type == 1){
	    	return mainAds;  
	    }else{
	    	return shareAds;  
	    }
	}

	/**
	 * Walks the slot list rather than the server list. Positions that have a server number get the
	 * same three-case update as syncAdsSameCount, and positions beyond the last server number are
	 * removed. For example, five cached items and server "3,5,9" update positions 0 to 2 and drop
	 * the items at 3 and 4. Removal sets no flag itself; reconcileAds has already marked the slot
	 * changed, since this helper runs only when the number strings differ.
	 */
	private ArrayList<AdItem> syncAdsFewerNumbers(ArrayList<AdItem> allApps,ArrayList<String> serverAdsList,ArrayList<AdItem> exitAds, ArrayList<AdItem> mainAds, ArrayList<AdItem> shareAds,Context context,int type) {
		if(type == 0){
			for(int i=0;i<exitAds.size();i++){
				if(i<serverAdsList.size()){
				    AdItem adItem = exitAds.get(i);
				    String fileName = serverAdsList.get(i)+imageExtension;
				    int adIndex = findAdIndex(allApps,fileName);
				    AdItem sourceAd = allApps.get(adIndex);
					boolean fileExists = iconFileExists(fileName);
				    if(!fileExists){
					     try {
						      Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
						      String localImagePath = saveBitmap(bitmap,fileName,context);
					          adItem.setLocalPath(localImagePath);
					          adItem.setName(sourceAd.getName());
					          adItem.setIconUrl(fileName);
					          adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
					          adItem.setVersionNumber(sourceAd.getVersionNumber());
					          if(type == 0){
									exitChanged = true;
							  }
					      } catch (Exception e) {
					    	  e.printStackTrace();
					      }
				    }else{
				    	int phoneVersion = findPhoneVersion(fileName,exitAdsBeforeSync,mainAdsBeforeSync,shareAdsBeforeSync);
						System.out.println("AAAA  server ver="+sourceAd.getVersionNumber());
						System.out.println("AAAA   phone ver="+phoneVersion);
						if(phoneVersion==0 ||sourceAd.getVersionNumber()<=phoneVersion){
				    	   if(sourceAd.getPlayStoreLink().equals(adItem.getPlayStoreLink())&&sourceAd.getName().equals(adItem.getName())&&sourceAd.getIconUrl().equals(adItem.getIconUrl())){
				    		//same no change
				    	   }else{
				    		//exchange  
				    		System.out.println("AAAA  Exchanged");
				    		adItem.setName(sourceAd.getName());
							adItem.setLocalPath(iconsDirPath+fileName);
							adItem.setIconUrl(fileName);
							adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
							adItem.setVersionNumber(sourceAd.getVersionNumber());
				    		if(type == 0){
								exitChanged = true;
						    }	
				    	   }
						}else{
							System.out.println("AAAA  Version Number");
							//exchange
							try {
								Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
								String localImagePath = saveBitmap(bitmap,fileName,context);
								adItem.setLocalPath(localImagePath);
								adItem.setName(sourceAd.getName());
								adItem.setIconUrl(fileName);
								adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
								adItem.setVersionNumber(sourceAd.getVersionNumber());
								if(type == 0){
									exitChanged = true;
								}
						    } catch (Exception e) {
							    e.printStackTrace();
						    }
						}  
				    }
				}else{
					// Stepping i back after remove makes the next iteration test the same index,
					// which now holds the following item; the loop ends once the size falls to the
					// server count.
					exitAds.remove(i);
					i--;
				}
		    }
		}else if(type == 1){
			for(int i=0;i<mainAds.size();i++){
				if(i<serverAdsList.size()){
					AdItem adItem = mainAds.get(i);
				    String fileName = serverAdsList.get(i)+imageExtension;
				    int adIndex = findAdIndex(allApps,fileName);
				    AdItem sourceAd = allApps.get(adIndex);
					boolean fileExists = iconFileExists(fileName);
				    if(!fileExists){
					     try {
						      Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
						      String localImagePath = saveBitmap(bitmap,fileName,context);
					          adItem.setLocalPath(localImagePath);
					          adItem.setName(sourceAd.getName());
					          adItem.setIconUrl(fileName);
					          adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
					          adItem.setVersionNumber(sourceAd.getVersionNumber());
					          if(type == 1){
									mainChanged = true;
							  }
					      } catch (Exception e) {
					    	  e.printStackTrace();
					      }
				    }else{
				    	int phoneVersion = findPhoneVersion(fileName,exitAdsBeforeSync,mainAdsBeforeSync,shareAdsBeforeSync);
						System.out.println("AAAA  server ver="+sourceAd.getVersionNumber());
						System.out.println("AAAA   phone ver="+phoneVersion);
						if(phoneVersion==0 ||sourceAd.getVersionNumber()<=phoneVersion){
				    	   if(sourceAd.getPlayStoreLink().equals(adItem.getPlayStoreLink())&&sourceAd.getName().equals(adItem.getName())&&sourceAd.getIconUrl().equals(adItem.getIconUrl())){
				    		//same no change
				    	   }else{
				    		  //exchange  
				    		  System.out.println("AAAA  Exchanged");
				    		  adItem.setName(sourceAd.getName());
							  adItem.setLocalPath(iconsDirPath+fileName);
							  adItem.setIconUrl(fileName);
							  adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
							  adItem.setVersionNumber(sourceAd.getVersionNumber());
				    		  if(type == 1){
									mainChanged = true;
							  }	
				    	   }
						}else{
							System.out.println("AAAA  Version Number");
							//exchange
							try {
								Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
								String localImagePath = saveBitmap(bitmap,fileName,context);
								adItem.setLocalPath(localImagePath);
								adItem.setName(sourceAd.getName());
								adItem.setIconUrl(fileName);
								adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
								adItem.setVersionNumber(sourceAd.getVersionNumber());
								if(type == 1){
									mainChanged = true;
								}
						    } catch (Exception e) {
						    	e.printStackTrace();
						    }
						}   
				    }
				}else{
					mainAds.remove(i);
				    i--;
				}
		    }
		}else{
			for(int i=0;i<shareAds.size();i++){
				if(i<serverAdsList.size()){	
				   AdItem adItem = shareAds.get(i);
				   String fileName = serverAdsList.get(i)+imageExtension;
				   int adIndex = findAdIndex(allApps,fileName);
				   AdItem sourceAd = allApps.get(adIndex);
				   boolean fileExists = iconFileExists(fileName);
				   if(!fileExists){
					    try {
						     Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
					 	     String localImagePath = saveBitmap(bitmap,fileName,context);
				             adItem.setLocalPath(localImagePath);
				             adItem.setName(sourceAd.getName());
				             adItem.setIconUrl(fileName);
				             adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
				             adItem.setVersionNumber(sourceAd.getVersionNumber());
				             if(type == 2){
									shareChanged = true;
							 }
					   } catch (Exception e) {
						   e.printStackTrace();
					  }
				   }else{
					   int phoneVersion = findPhoneVersion(fileName,exitAdsBeforeSync,mainAdsBeforeSync,shareAdsBeforeSync);
					   System.out.println("AAAA  server ver="+sourceAd.getVersionNumber());
					   System.out.println("AAAA   phone ver="+phoneVersion);
					   if(phoneVersion==0 ||sourceAd.getVersionNumber()<=phoneVersion){
				    	   if(sourceAd.getPlayStoreLink().equals(adItem.getPlayStoreLink())&&sourceAd.getName().equals(adItem.getName())&&sourceAd.getIconUrl().equals(adItem.getIconUrl())){
				    		 //same no change
				    	   }else{
				    		  //exchange  
				    				System.out.println("AAAA  Exchanged");
				    				adItem.setName(sourceAd.getName());
									adItem.setLocalPath(iconsDirPath+fileName);
									adItem.setIconUrl(fileName);
									adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
									adItem.setVersionNumber(sourceAd.getVersionNumber());
				    				if(type == 2){
										shareChanged = true;
									}	
				    	   }
					   }else{
						   System.out.println("AAAA  Version Number");
						   //exchange
						   try {
								Bitmap bitmap = downloadBitmap(imageBaseUrl+fileName,context);
								String localImagePath = saveBitmap(bitmap,fileName,context);
								adItem.setLocalPath(localImagePath);
								adItem.setName(sourceAd.getName());
								adItem.setIconUrl(fileName);
								adItem.setPlayStoreLink(sourceAd.getPlayStoreLink());
								adItem.setVersionNumber(sourceAd.getVersionNumber());
								if(type == 2){
									shareChanged = true;
								}
						   } catch (Exception e) {
							   e.printStackTrace();
						   }
					   }   
				    }
				}else{
					shareAds.remove(i);
					i--;
				}
		    }
		}
		if(type == 0){
	    	return exitAds;  
	    }else if(type == 1){
	    	return mainAds;  
	    }else{
	    	return shareAds;  
	    }
	}
	
	/**
	 * Searches exit, then main, then share, and returns the version of the first item whose icon
	 * link equals fileName, or 0 when none does. The callers pass the pre-sync lists and treat 0
	 * as an unknown version.
	 */
	private int findPhoneVersion(String fileName, ArrayList<AdItem> exitAds,ArrayList<AdItem> mainAds, ArrayList<AdItem> shareAds) {
		for(int i=0;i<exitAds.size();i++){
			AdItem item = exitAds.get(i);
			System.out.println("AAAA  exit name="+item.getIconUrl());
			System.out.println("AAAA  exit version="+item.getVersionNumber());
			if(fileName.equals(item.getIconUrl()))
				return item.getVersionNumber();
		}
		for(int i=0;i<mainAds.size();i++){
			AdItem item = mainAds.get(i);
			System.out.println("AAAA  main name="+item.getIconUrl());
			System.out.println("AAAA  main version="+item.getVersionNumber());
			if(fileName.equals(item.getIconUrl()))
				return item.getVersionNumber();
		}
		for(int i=0;i<shareAds.size();i++){
			AdItem item = shareAds.get(i);
			if(fileName.equals(item.getIconUrl()))
				return item.getVersionNumber();
		}
		return 0;
	}

	/**
	 * A plain GET of StartActivity_main.allAppsUrl with HttpURLConnection's defaults. Any
	 * IOException, including an error status raised by getInputStream, clears the partial text and
	 * returns an empty string, which syncAds reads as no data.
	 */
	private String fetchAllApps(){
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		StringBuilder result = new StringBuilder();
		URL url ;
		BufferedReader reader = null;
		try { 
	        url = new URL(StartActivity_main.allAppsUrl); 
	        urlConnection = (HttpURLConnection) url.openConnection(); 
	        inputStream = new BufferedInputStream(urlConnection.getInputStream()); 
		    reader = new BufferedReader(new InputStreamReader(inputStream));
		    String line;
	                     
	        // Lines are joined with no separator, which leaves JSON whose line breaks fall between
	        // tokens unchanged in meaning.
	        while ((line = reader.readLine()) != null) {
	            result.append(line);
	        } 
		} catch (IOException e) {
			e.printStackTrace();
			if(result.length()>0){
		        result.delete(0, result.length());
			}
		} finally{
			if(urlConnection!=null){
				urlConnection.disconnect();
			}
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result.toString();
	}
     
	/**
	 * Same request pattern as fetchAllApps, against StartActivity_main.selectedAppsUrl. The body
	 * is expected in the numbers layout, with exit_ads, main_ads and share_ads objects that each
	 * hold app_numbers.
	 */
	private String fetchSelectedApps() {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		StringBuilder result = new StringBuilder();
		URL url ;
		BufferedReader reader = null;
		try { 
	        url = new URL(StartActivity_main.selectedAppsUrl); 
	        urlConnection = (HttpURLConnection) url.openConnection(); 
	        inputStream = new BufferedInputStream(urlConnection.getInputStream()); 
		    reader = new BufferedReader(new InputStreamReader(inputStream));
		    String line;       
	        while ((line = reader.readLine()) != null) {
	            result.append(line);
	        } 
		} catch (IOException e) {
			e.printStackTrace();
			if(result.length()>0){
		        result.delete(0, result.length());
			}
		} finally{
			if(urlConnection!=null){
				urlConnection.disconnect();
			}
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result.toString();
	}
    
	/**
	 * An absent slot key leaves the holder's numbers unset. The holder is still non-null, so
	 * reconcileAds treats it as present.
	 */
	private AdIconPathHolder parseLocalAdNumbers(String contents,int type) {
		if(type==0){
			AdIconPathHolder adIconPathHolder = new AdIconPathHolder();
			try {
				JSONObject root = new JSONObject(contents);
				if(root!=JSONObject.NULL){
					JSONObject obj = root.getJSONObject("exit_ads");
					if(obj!=JSONObject.NULL){
						adIconPathHolder.setAppNumbers(obj.getString(appNumbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adIconPathHolder;
		}else if (type == 1){
			AdIconPathHolder adIconPathHolder = new AdIconPathHolder();
			try {
				JSONObject root = new JSONObject(contents);
				if(root!=JSONObject.NULL){
					JSONObject obj = root.getJSONObject("main_ads");
					if(obj!=JSONObject.NULL){
						adIconPathHolder.setAppNumbers(obj.getString(appNumbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adIconPathHolder;
		}else{
			AdIconPathHolder adIconPathHolder = new AdIconPathHolder();
			try {
				JSONObject root = new JSONObject(contents);
				if(root!=JSONObject.NULL){
					JSONObject obj = root.getJSONObject("share_ads");
					if(obj!=JSONObject.NULL){
						adIconPathHolder.setAppNumbers(obj.getString(appNumbersKey));
					}
				}
		    } catch (JSONException e) {
			   e.printStackTrace();
		    }
			return adIconPathHolder;
		}
	}
	
	/**
	 * Same parsing as parseLocalAdNumbers, applied to the fetched body, with the slot object
	 * chosen by code 0, 1 or 2. A new holder is returned on every path, including a parse failure.
	 */
	private AdIconPathHolder parseServerAdNumbers(String contents,int type) {
		if(type==0){
			AdIconPathHolder adIconPathHolder = new AdIconPathHolder();
			try {
				JSONObject root = new JSONObject(contents);
				if(root!=JSONObject.NULL){
					JSONObject obj = root.getJSONObject("exit_ads");
					if(obj!=JSONObject.NULL){
						adIconPathHolder.setAppNumbers(obj.getString(appNumbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adIconPathHolder;
		}else if (type == 1){
			AdIconPathHolder adIconPathHolder = new AdIconPathHolder();
			try {
				JSONObject root = new JSONObject(contents);
				if(root!=JSONObject.NULL){
					JSONObject obj = root.getJSONObject("main_ads");
					if(obj!=JSONObject.NULL){
						adIconPathHolder.setAppNumbers(obj.getString(appNumbersKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adIconPathHolder;
		}else{
			AdIconPathHolder adIconPathHolder = new AdIconPathHolder();
			try {
				JSONObject root = new JSONObject(contents);
				if(root!=JSONObject.NULL){
					JSONObject obj = root.getJSONObject("share_ads");
					if(obj!=JSONObject.NULL){
						adIconPathHolder.setAppNumbers(obj.getString(appNumbersKey));
					}
				}
		    } catch (JSONException e) {
			   e.printStackTrace();
		    }
			return adIconPathHolder;
		}
	}
	
	/**
	 * True only when an active network reports itself connected. It does not show that the server
	 * answers, so the fetches can still fail and return empty.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
    }
	
	/**
	 * Same reading rules as readAdsFile for the catalogue file: a missing file or a read error
	 * gives an empty string.
	 */
	private String readAllAppsFile() {
		StringBuilder text = new StringBuilder();	  
		File file = new File(allAppsFilePath);
  
		if (file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if(text.length()>0){
					text.delete(0,text.length());
				}
			} finally {
				if(br!=null){
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}	
		return text.toString();
	}
	
	/**
	 * Same reading rules for the numbers file. An empty result is what leaves the phone holders
	 * null in syncAds.
	 */
	private String readAppNumbersFile() {
		StringBuilder text = new StringBuilder();	  
		File file = new File(appNumbersFilePath);
  
		if (file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if(text.length()>0){
					text.delete(0,text.length());
				}
			} finally {
				if(br!=null){
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}	
		return text.toString();
	}
	
	/**
	 * iconsDirPath already ends in a slash, so this path has a doubled slash. java.io.File
	 * collapses repeated separators, so this checks the same file that saveBitmap writes.
	 */
	private boolean iconFileExists(String filename) {
		File file = new File(iconsDirPath+"/"+filename);
		if(file.exists()){
			return true;
		}
		return false;
	}
    
	/**
	 * Returns null when offline, on an I/O error, or when BitmapFactory cannot decode the body, so
	 * callers see failure only as a null bitmap. It is called once per icon from the sync thread
	 * and checks connectivity on every call.
	 */
	private Bitmap downloadBitmap(String url,Context context) {
		System.out.println("AAAA  download="+url);
		if (!isNetworkAvailable(context)) {
            return null;
        }
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            urlConnection = (HttpURLConnection) imageUrl.openConnection();
            inputStream = urlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
			if(urlConnection!=null){
				try {
					urlConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return bitmap;
	}
    
	/**
	 * Writes the bitmap as PNG into the icons folder under fileName and returns its absolute path.
	 * A null bitmap gives an empty string and a write failure gives null, and either value becomes
	 * the item's local path. Any older file of the same name is deleted first, so a newer
	 * catalogue version replaces the icon.
	 */
	private String saveBitmap(Bitmap bitmap,String fileName,Context context) {
		if(bitmap==null){
			return "";
		}
		FileOutputStream out = null;
		try {
			File file = new File(iconsDirPath+fileName);
			file.getParentFile().mkdirs();
			if(file.exists()){
				file.delete();
			}			
			out = new FileOutputStream(file);
		    // The return inside try still runs the finally block, so the stream is closed after
		    // compress has written the file.
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		    return file.getAbsolutePath();
		} catch (Exception e) {
		     e.printStackTrace();
		}finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return null;
	}
}
