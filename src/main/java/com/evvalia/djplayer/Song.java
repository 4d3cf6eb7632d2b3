package com.evvalia.djplayer;

/**
 * A song of the device's media store: its title and its row id there.
 */
public class Song {
	private String title;
	private long id;

	public Song(String title, long id) {
		this.title = title;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public long getID() {
		return id;
	}
}
