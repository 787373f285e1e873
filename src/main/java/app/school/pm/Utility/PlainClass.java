/*
 * Carries the text fields of one list entry from a screen's JSON parsing to the row adapters.
 * Every property starts null and holds whatever string its setter received; nothing is checked or
 * converted. Screens reuse properties for other data, so a property's meaning depends on which
 * screen filled it.
 */
package app.school.pm.Utility;

/**
 * One row of any list that the app shows: every property is the text that the server sent.
 */
public class PlainClass {
    /**
     * Concatenating a property that was never set prints "null" in the row; a class row with no
     * stream, for example, shows "A null".
     */
    private String address, alternatecontactno, charges, comment, contactno, contactpersonname, description, discount, dueamount, dummycheck, emailid, facultyaccess, feename, fname, forwardedby, guestaccess, id, imgavail, lass, lname, marksobtained, maxmarks, option1, option2, option3, option4, paidamount, pollans, polltype, postid, rating, rollno, section, stream, studentaccess, studentname, subjectname, thumbnailUrl, timestamp, title;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlternatecontactno() {
        return alternatecontactno;
    }

    public void setAlternatecontactno(String alternatecontactno) {
        this.alternatecontactno = alternatecontactno;
    }

    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Complaint rows show this as their subject, and enquiry rows as the contact number.
     */
    public String getContactno() {
        return contactno;
    }

    public void setContactno(String contactno) {
        this.contactno = contactno;
    }

    public String getContactpersonname() {
        return contactpersonname;
    }

    public void setContactpersonname(String contactpersonname) {
        this.contactpersonname = contactpersonname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDueamount() {
        return dueamount;
    }

    public void setDueamount(String dueamount) {
        this.dueamount = dueamount;
    }

    /**
     * Only "ar" is tested: AricleAdapter then appends class, section and stream to the byline.
     */
    public String getDummycheck() {
        return dummycheck;
    }

    public void setDummycheck(String dummycheck) {
        this.dummycheck = dummycheck;
    }

    /**
     * Complaint rows print this after "Roll No".
     */
    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getFacultyaccess() {
        return facultyaccess;
    }

    public void setFacultyaccess(String facultyaccess) {
        this.facultyaccess = facultyaccess;
    }

    public String getFeename() {
        return feename;
    }

    public void setFeename(String feename) {
        this.feename = feename;
    }

    /**
     * Holds the student's first name; AricleAdapter uses it as the author, and attendance rows as
     * the student's name.
     */
    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    /**
     * Enquiry rows call isEmpty on it, so it must be set there; circular rows print it after "By
     * ".
     */
    public String getForwardedby() {
        return forwardedby;
    }

    public void setForwardedby(String forwardedby) {
        this.forwardedby = forwardedby;
    }

    public String getGuestaccess() {
        return guestaccess;
    }

    public void setGuestaccess(String guestaccess) {
        this.guestaccess = guestaccess;
    }

    /**
     * Holds "classid" for students in StudentNewDashboard and "vehicleid" for vehicles in
     * VehicleList.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * AricleAdapter shows the thumbnail only for "available"; StudentNewDashboard passes the value
     * on as the "imageavail" extra.
     */
    public String getImgavail() {
        return imgavail;
    }

    public void setImgavail(String imgavail) {
        this.imgavail = imgavail;
    }

    /**
     * Holds the "classtitle" string for students; the row adapters print it as the class.
     */
    public String getLass() {
        return lass;
    }

    public void setLass(String lass) {
        this.lass = lass;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getMarksobtained() {
        return marksobtained;
    }

    public void setMarksobtained(String marksobtained) {
        this.marksobtained = marksobtained;
    }

    public String getMaxmarks() {
        return maxmarks;
    }

    public void setMaxmarks(String maxmarks) {
        this.maxmarks = maxmarks;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getPaidamount() {
        return paidamount;
    }

    public void setPaidamount(String paidamount) {
        this.paidamount = paidamount;
    }

    public String getPollans() {
        return pollans;
    }

    public void setPollans(String pollans) {
        this.pollans = pollans;
    }

    public String getPolltype() {
        return polltype;
    }

    public void setPolltype(String polltype) {
        this.polltype = polltype;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    /**
     * VehicleList stores a vehicle's route here.
     */
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * StudentNewDashboard sets this and also puts "Roll No " followed by it into description.
     */
    public String getRollno() {
        return rollno;
    }

    public void setRollno(String rollno) {
        this.rollno = rollno;
    }

    /**
     * Attendance rows ("getatt") show this as their third line, after name and roll number.
     */
    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getStudentaccess() {
        return studentaccess;
    }

    public void setStudentaccess(String studentaccess) {
        this.studentaccess = studentaccess;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    /**
     * Set from the "image" key for students and passed on as the "image" extra; AricleAdapter uses
     * it only when imgavail is "available".
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Displayed as text only and never parsed, so whatever format the server sends appears
     * unchanged.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Students get "fname lname" here and vehicles their name; the article, exam and class layouts
     * show it as the first line.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
