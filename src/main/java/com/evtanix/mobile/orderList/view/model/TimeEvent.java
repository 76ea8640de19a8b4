package com.evtanix.mobile.orderList.view.model;

/**
 * EventBus event carrying the delivery date and time picked in the DatePickerDialog.
 */
public class TimeEvent {
    private String selectedDate;
    private String selectedTime;

    /**
     * Both values are passed as text, as the picker produced them.
     */
    public TimeEvent(String selectedDate, String selectedTime) {
        this.selectedDate = selectedDate;
        this.selectedTime = selectedTime;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getSelectedTime() {
        return selectedTime;
    }
}
