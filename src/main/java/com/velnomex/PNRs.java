/*
 * Plain data record for a PNR: one integer id plus eleven string fields for the PNR, train, route,
 * class, chart and passenger details, each with a getter and setter. The full constructor fills
 * every string field but leaves _id at its default of 0, so the id is only assigned through
 * set_id. No field is validated or checked for null anywhere in the class.
 */
package com.velnomex;

public class PNRs {

	
		// private variables
		private int _id;
		/**
		 * Holds the PNR exactly as passed in, with no format or length check.
		 */
		private String _pnr;
		private String _train_no;
		private String _train_name;
		/**
		 * Kept as a String, so no date parsing, checking or ordering happens here.
		 */
		private String _boarding_date;
		private String _train_from;
		private String _train_to;
		private String _reserve_upto;
		private String _board_point;
		private String _travel_class;
		private String _chart_status;
		/**
		 * Passenger details live in one string; any structure inside it is left to whoever builds
		 * and reads it.
		 */
		private String _passenger_info;
		// Empty constructor
		public PNRs() {
			
		}

		

		// constructor
		public PNRs(String pnr, String trainNo,
				String trainName, String boardingDate, String trainFrom,
				String trainTo, String reserveUpto,
				String boardPoint, String travelClass, String chartStatus,
				String passengerInfo) {
			// Arguments are stored in the order given, so swapping two String arguments at a call
			// site compiles silently and fills the wrong fields.
			this._pnr = pnr;
			this._train_no = trainNo;
			this._train_name = trainName;
			this._boarding_date = boardingDate;
			this._train_from = trainFrom;
			this._train_to = trainTo;
			this._reserve_upto = reserveUpto;
			this._board_point = boardPoint;
			this._travel_class = travelClass;
			this._chart_status = chartStatus;
			this._passenger_info = passengerInfo;
		}


		// getting ID
		public int get_id() {
			return this._id;
		}

		// setting id
		public void set_id(int _id) {
			// The only place _id changes, since neither constructor sets it.
			this._id = _id;
		}

		// getting pnr
		public String get_pnr() {
			return this._pnr;
		}

		// setting pnr
		public void set_pnr(String _pnr) {
			this._pnr = _pnr;
		}
		/**
		 * Each getter returns the stored reference unchanged, including null for a field never
		 * set.
		 */
		public String get_train_no() {
			return this._train_no;
		}

		// setting train number
		public void set_train_no(String _train_no) {
			this._train_no = _train_no;
		}
		public String get_train_name() {
			return this._train_name;
		}

		// setting train name
		public void set_train_name(String _train_name) {
			this._train_name = _train_name;
		}
		public String get_boarding_date() {
			return this._boarding_date;
		}

		// setting boarding date
		public void set_boarding_date(String _boarding_date) {
			this._boarding_date = _boarding_date;
		}
		public String get_train_from() {
			return this._train_from;
		}

		// setting origin station
		public void set_train_from(String _train_from) {
			this._train_from = _train_from;
		}
		public String get_train_to() {
			return this._train_to;
		}

		// setting destination station
		public void set_train_to(String _train_to) {
			this._train_to = _train_to;
		}
		public String get_reserve_upto() {
			return this._reserve_upto;
		}

		// setting reserved-upto station
		public void set_reserve_upto(String _reserve_upto) {
			this._reserve_upto = _reserve_upto;
		}
		public String get_board_point() {
			return this._board_point;
		}

		// setting boarding point
		public void set_board_point(String _board_point) {
			this._board_point = _board_point;
		}
		public String get_travel_class() {
			return this._travel_class;
		}

		// setting travel class
		public void set_travel_class(String _travel_class) {
			this._travel_class = _travel_class;
		}
		public String get_chart_status() {
			return this._chart_status;
		}

		// setting chart status
		public void set_chart_status(String _chart_status) {
			this._chart_status = _chart_status;
		}
		public String get_passenger_info() {
			return this._passenger_info;
		}

		// setting passenger info
		public void set_passenger_info(String _passenger_info) {
			// Replaces the whole passenger string; nothing is merged with the old value.
			this._passenger_info = _passenger_info;
		}
}
