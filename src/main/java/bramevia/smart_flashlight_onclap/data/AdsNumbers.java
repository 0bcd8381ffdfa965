package bramevia.smart_flashlight_onclap.data;

/**
 * The comma list of app ids that one ad list shows.
 */
public class AdsNumbers {

    private String numbersString;

    public String getNumbersString() {
        return numbersString;
    }

    public void setNumbersString(String numbersString) {
        this.numbersString = numbersString;
    }
}
