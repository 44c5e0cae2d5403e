/*
 * Holds one education entry as six strings read and written only through getters and setters;
 * every field is null until its setter runs. EducationListViewAdapter displays the board, medium,
 * title and standard values.
 */
package com.school.mountliterazee;

public class EducationModel {
	/**
	 * No constructor fills these, so callers must use the setters; the adapter reads neither the
	 * id nor the image.
	 */
	String Guest_standard,Guest_board,Guest_medium,Guest_title,Guest_id,Guest_image;

	public String getGuest_id() {
		return Guest_id;
	}

	public void setGuest_id(String guest_id) {
		Guest_id = guest_id;
	}

	public String getGuest_board() {
		return Guest_board;
	}

	public void setGuest_board(String guest_board) {
		Guest_board = guest_board;
	}

	public String getGuest_medium() {
		return Guest_medium;
	}

	public void setGuest_medium(String guest_medium) {
		Guest_medium = guest_medium;
	}

	public String getGuest_title() {
		return Guest_title;
	}

	public void setGuest_title(String guest_title) {
		Guest_title = guest_title;
	}

	public String getGuest_standard() {
		return Guest_standard;
	}

	public void setGuest_standard(String guest_standard) {
		Guest_standard = guest_standard;
	}

	public String getGuest_image() {
		return Guest_image;
	}

	public void setGuest_image(String guest_image) {
		Guest_image = guest_image;
	}
}
