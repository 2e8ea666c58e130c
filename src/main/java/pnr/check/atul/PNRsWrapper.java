package pnr.check.atul;

/**
 * Holds one row of PNRTable. Field order follows the table's columns, and getAllPnrs fills
 * each field through its setter by column index.
 */
public class PNRsWrapper {

    // private variables
    private int _id;
    /**
     * This must be non-null before addPnrs, because the column is NOT NULL. It is also the value
     * deletePnr matches on.
     */
    private String _pnr;
    private String _train_no;
    private String _train_name;
    private String _boarding_date;
    private String _train_from;
    private String _train_to;
    private String _reserve_upto;
    private String _board_point;
    private String _travel_class;
    private String _chart_status;
    private String _passenger_info;


    // Empty constructor
    public PNRsWrapper(){

    }
    // constructor
    public PNRsWrapper(String pnr, String trainNo, String trainName, String boardingDate,
                       String trainFrom, String trainTo, String reserveUpto, String boardPoint,
                       String travelClass, String chartStatus, String passengerInfo){
        // This constructor leaves _id at 0. The database assigns the real id on insert, and
        // addPnrs does not copy it back, so it is only known on objects built by getAllPnrs.
        this._pnr = pnr;
        this._train_no = trainNo;
        this._train_name = trainName;
        this._boarding_date = boardingDate;
        this._train_from = trainFrom;
        this._train_to = trainTo;
        this._reserve_upto = reserveUpto;
        this._board_point = boardPoint;
        this._travel_class = travelClass;
        this._chart_status =chartStatus;
        this._passenger_info = passengerInfo;

    }
    // getting ID
    public int get_id(){
        return this._id;
    }

    // setting id
    public void set_id(int id){
        this._id = id;
    }

    // getting pnr
    public String get_pnr(){
        return this._pnr;
    }

    // setting pnr
    public void set_pnr(String _pnr){
        this._pnr = _pnr;
    }

    public String get_train_no() {
        return _train_no;
    }

    public void set_train_no(String _train_no) {
        this._train_no = _train_no;
    }

    public String get_train_name() {
        return _train_name;
    }

    public void set_train_name(String _train_name) {
        this._train_name = _train_name;
    }

    public String get_boarding_date() {
        return _boarding_date;
    }

    public void set_boarding_date(String _boarding_date) {
        this._boarding_date = _boarding_date;
    }

    public String get_train_from() {
        return _train_from;
    }

    public void set_train_from(String _train_from) {
        this._train_from = _train_from;
    }

    public String get_train_to() {
        return _train_to;
    }

    public void set_train_to(String _train_to) {
        this._train_to = _train_to;
    }

    public String get_reserve_upto() {
        return _reserve_upto;
    }

    public void set_reserve_upto(String _reserve_upto) {
        this._reserve_upto = _reserve_upto;
    }

    public String get_board_point() {
        return _board_point;
    }

    public void set_board_point(String _board_point) {
        this._board_point = _board_point;
    }

    public String get_travel_class() {
        return _travel_class;
    }

    public void set_travel_class(String _travel_class) {
        this._travel_class = _travel_class;
    }

    public String get_chart_status() {
        return _chart_status;
    }

    public void set_chart_status(String _chart_status) {
        this._chart_status = _chart_status;
    }

    public String get_passenger_info() {
        return _passenger_info;
    }

    public void set_passenger_info(String _passenger_info) {
        this._passenger_info = _passenger_info;
    }
}
