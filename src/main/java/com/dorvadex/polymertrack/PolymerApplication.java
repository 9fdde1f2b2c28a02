/*
 * Keeps downloaded data on the application object so one page can store it and another read it.
 * Each setter replaces the reference; the getters return null until the matching setter has run.
 */
package com.dorvadex.polymertrack;

import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.AllPrices;
import com.dorvadex.objects.Bulletin;
import com.dorvadex.objects.News;
import com.dorvadex.objects.User;

import java.util.List;

/**
 * The application: holds what the pages have downloaded, so that other pages can show it.
 */
public class PolymerApplication extends SPApplication {

	private List<News> mNews;
	private List<Bulletin> mBulletins;
	private User mUser;
	private List<AllPrices> mAllPrices;
	private String mCurrentCountryType;

	public static PolymerApplication getApplication() {
		// getInstance is inherited static from SPApplication; the cast holds only when this class
		// is the running application.
		return (PolymerApplication) getInstance();
	}

	public void setNews(List<News> news) {
		mNews = news;
	}

	public List<News> getLatestNews() {
		return mNews;
	}

	public void setBulletins(List<Bulletin> bulletins) {
		mBulletins = bulletins;
	}

	public List<Bulletin> getBulletins() {
		return mBulletins;
	}

	public void setUser(User user) {
		mUser = user;
	}

	public User getCurrentUser() {
		return mUser;
	}

	public void setAllPrices(List<AllPrices> allPrices) {
		mAllPrices = allPrices;
	}

	public void setCurrentCountryType(String countryType) {
		mCurrentCountryType = countryType;
	}
}
