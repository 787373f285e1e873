package app.school.pm.Utility;

/**
 * Addresses of the school's server. The base address comes from the system property
 * "school.url" (default: this machine), so that a run or a test points the app at its server.
 */
public class Url {
    public static final String base = System.getProperty("school.url", "http://localhost:8080/");
    public static final String schoolid = "1";
    public static final String imgurl = base + "images/";

    public static final String classdetail = base + "classdetail";
    public static final String pendingarticle = base + "pendingarticle";
    public static final String schoolattandanceservice = base + "schoolattandanceservice";
    public static final String schoolcircularservice = base + "schoolcircularservice";
    public static final String schoolcomplainservice = base + "schoolcomplainservice";
    public static final String schoolenqservice = base + "schoolenqservice";
    public static final String schoolexamservice = base + "schoolexamservice";
    public static final String schoolfeeservice = base + "schoolfeeservice";
    public static final String schoolhomeworkservice = base + "schoolhomeworkservice";
    public static final String schoolnews = base + "schoolnews";
    public static final String schoolpollservice = base + "schoolpollservice";
    public static final String schoolremarkservice = base + "schoolremarkservice";
    public static final String schoolloginservice = base + "schoolloginservice";
    public static final String schoolvehicleservice = base + "schoolvehicleservice";
}
