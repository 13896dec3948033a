/*
 * A vertical panel of four label-and-value rows for a contact's ID, phone, birth date and gender.
 * setContactInfo fills every row and then calls refresh so the panel redraws.
 */
package unnamed;

/**
 * Contact information panel.
 */
final class ContactForm extends Panel {

    private ListEntryItem idField = new ListEntryItem("ID : ", "", false);
    private ListEntryItem phoneField = new ListEntryItem("Điện thoại : ", "", false);
    private ListEntryItem birthField = new ListEntryItem("Ngày sinh : ", "", false);
    private ListEntryItem genderField = new ListEntryItem("Giới tinh : ", "", false);

    public ContactForm(BaseForm screen) {
        setLayout(new BoxLayout(2));
        addComponent(idField);
        addComponent(phoneField);
        addComponent(birthField);
        addComponent(genderField);
        getStyle().setPadding(2, 5, 2, 2);
    }

    public final void setContactInfo(String ID, String phone, String birth, String gender) {
        // Gender arrives as a code: "0" becomes "Nam", any other non-blank value becomes "Nữ", and
        // a blank value is shown as given. gender must not be null, because trim is called on it.
        if (gender.trim().equals("")==false) {
            gender = (gender.equals("0") ? "Nam" : "Nữ") ;
        }
        this.idField.setValues("ID : ", ID);
        this.phoneField.setValues("Điện thoại : ", phone);
        this.birthField.setValues("Ngày sinh : ", birth);
        this.genderField.setValues("Giới tính : ", gender);
        refresh();
    }

}
