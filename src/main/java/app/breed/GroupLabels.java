/*
 * Turns breed group numbers and section ids into display titles read from string resources.
 * groupTitle maps each group string from "1" to "10" to one group description. sectionTitle first
 * splits a section id into a section and a subsection, then walks a nested switch on group,
 * section and, for some sections, subsection. A known subsection's title is appended after " ▶ ",
 * so a result reads like "section ▶ subsection". Unknown groups or sections are logged under TAG
 * and give an empty string, while an unknown subsection is only logged and the section title is
 * still returned.
 */
package app.breed;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;
import com.quarinex.scanner.utils.Logger;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * never instantiated.
 */
public abstract class GroupLabels {

    /**
     * Tag passed to Logger.log on every rejected input, so all messages from this class share one
     * tag.
     */
    private static final String TAG = "GroupLabels";

    // Returns the localized title of a breed group, or an empty string for an unknown group number.
    public static String groupTitle(String groupName){
        // Matching is exact string comparison, so "01" or " 1" fall to the default branch, and a
        // null groupName throws NullPointerException from the switch itself.
        switch (groupName) {
            // Group numbers start at 1 while the resource names start at 0, so each case reads the
            // resource one index lower: group "1" gives breed_group_0_desc and group "10" gives
            // breed_group_9_desc.
            case "1": return getString(R.string.breed_group_0_desc);
            case "2": return getString(R.string.breed_group_1_desc);
            case "3": return getString(R.string.breed_group_2_desc);
            case "4": return getString(R.string.breed_group_3_desc);
            case "5": return getString(R.string.breed_group_4_desc);
            case "6": return getString(R.string.breed_group_5_desc);
            case "7": return getString(R.string.breed_group_6_desc);
            case "8": return getString(R.string.breed_group_7_desc);
            case "9": return getString(R.string.breed_group_8_desc);
            case "10": return getString(R.string.breed_group_9_desc);
            default: break;
        }
        // Reached only through the default branch, since every matching case has already returned.
        Logger.log(TAG, "Invalid group number.");
        return "";
    }

    // sectionId is expected as "section.subsection"; a known subsection is appended to the section title.
    public static String sectionTitle(String groupName, String sectionId) {
        // Both are assigned on every path that reaches the group switch; the path that cannot
        // assign them returns early from the catch.
        String section;
        String subsection;
        // A null sectionId throws NullPointerException here before anything is logged.
        if (sectionId.contains("."))
        {
            // Only the first two dot-separated parts are read, so "1.2.5" is section 1, subsection
            // 2, and "1." is section 1 with an empty subsection.
            section = sectionId.split("\\.", -1)[0];
            // The split limit of -1 keeps trailing empty strings, which is what makes index 1
            // exist for an id such as "1."; with the default limit that array would have one
            // element and this index would throw ArrayIndexOutOfBoundsException. Neither part is
            // trimmed or normalized, so "03.1" yields section "03", which no case matches.
            subsection = sectionId.split("\\.", -1)[1];
        } else {
            try {
                // An undotted id must parse as an int, and printing it back normalizes it, so "03"
                // and "+3" both become "3", while "abc", "" or a value beyond int range throws and
                // ends in the catch.
                section = Integer.toString(Integer.parseInt(sectionId));
                // "x" matches no subsection case, so for a section that has subsections only the
                // section title is produced, after an extra "Invalid subsection number." log.
                subsection = "x";
                Logger.log(TAG, "Bad section format.");
            } catch (NumberFormatException nfe) {
                Logger.log(TAG, "Invalid section number.");
                return "";
            }
        }

        // Built by appending: the section title first, then optionally " ▶ " and the subsection
        // title.
        String title = "";
        // Each group case either appends a title and breaks to the final return, or logs and
        // returns "" for a section it does not know.
        switch (groupName) {
            case "10":
                // Group 10 has no subsections, so "3", "03" and "3.1" all give section 3.
                switch (section) {
                    case "1":
                        title += getString(R.string.breed_group_9_sect_1_desc);
                        break;
                    case "2":
                        title += getString(R.string.breed_group_9_sect_2_desc);
                        break;
                    case "3":
                        title += getString(R.string.breed_group_9_sect_3_desc);
                        break;
                    default:
                        Logger.log(TAG, "Invalid section number.");
                        return "";
                }
                break;
            // Group "4" has a group title but no sections, so every section id for it yields "",
            // even a well-formed one.
            case "4":
                Logger.log(TAG, "Invalid section number.");
                return "";
            case "1":
                switch(section) {
                    case "1":
                        title += getString(R.string.breed_group_0_sect_1_desc);
                        break;
                    case "2":
                        title += getString(R.string.breed_group_0_sect_2_desc);
                        break;
                    default:
                        Logger.log(TAG, "Invalid section number.");
                        return "";
                }
                break;
            case "2":
                switch(section) {
                    case "1":
                        title += getString(R.string.breed_group_1_sect_1_desc);
                        // The default branch logs but neither returns nor clears title, so an
                        // unknown subsection still returns the section title: group "2" with id
                        // "1.9" gives the section 1 title alone, and id "1" (subsection "x") does
                        // the same.
                        switch (subsection) {
                            case "1":
                                title += " ▶ " + getString(R.string.breed_group_1_sect_1_sub_1_desc);
                                break;
                            case "2":
                                title += " ▶ " + getString(R.string.breed_group_1_sect_1_sub_2_desc);
                                break;
                            case "3":
                                title += " ▶ " + getString(R.string.breed_group_1_sect_1_sub_3_desc);
                                break;
                            case "4":
                                title += " ▶ " + getString(R.string.breed_group_1_sect_1_sub_4_desc);
                                break;
                            default:
                                Logger.log(TAG, "Invalid subsection number.");
                        }
                        break;
                    case "2":
                        title += getString(R.string.breed_group_1_sect_2_desc);
                        switch (subsection) {
                            case "1":
                                title += " ▶ " + getString(R.string.breed_group_1_sect_2_sub_1_desc);
                                break;
                            case "2":
                                title += " ▶ " +  getString(R.string.breed_group_1_sect_2_sub_2_desc);
                                break;
                            default:
                                Logger.log(TAG, "Invalid subsection number.");
                        }
                        break;
                    // Section 3 of group 2 has no subsection switch, so "3.7" and "3.1" both give
                    // just the section 3 title, with no log.
                    case "3":
                        title += getString(R.string.breed_group_1_sect_3_desc);
                        break;
                    default:
                        Logger.log(TAG, "Invalid section number.");
                        return "";
                }
                break;
            case "3":
                switch(section) {
                    case "1":
                        title += getString(R.string.breed_group_2_sect_1_desc);
                        break;
                    case "2":
                        title += getString(R.string.breed_group_2_sect_2_desc);
                        break;
                    case "3":
                        title += getString(R.string.breed_group_2_sect_3_desc);
                        break;
                    case "4":
                        title += getString(R.string.breed_group_2_sect_4_desc);
                        break;
                    default:
                        Logger.log(TAG, "Invalid section number.");
                        return "";
                }
                break;
            case "5":
                switch(section) {
                    case "1":
                        title += getString(R.string.breed_group_4_sect_1_desc);
                        break;
                    case "2":
                        title += getString(R.string.breed_group_4_sect_2_desc);
                        break;
                    case "3":
                        title += getString(R.string.breed_group_4_sect_3_desc);
                        break;
                    case "4":
                        title += getString(R.string.breed_group_4_sect_4_desc);
                        break;
                    case "5":
                        title += getString(R.string.breed_group_4_sect_5_desc);
                        break;
                    case "6":
                        title += getString(R.string.breed_group_4_sect_6_desc);
                        break;
                    case "7":
                        title += getString(R.string.breed_group_4_sect_7_desc);
                        break;
                    default:
                        Logger.log(TAG, "Invalid section number.");
                        return "";
                }
                break;
            // Group "6" splits only section 1 into subsections; sections 2 and 3 ignore the
            // subsection part.
            case "6":
                switch(section) {
                    case "1":
                        title += getString(R.string.breed_group_5_sect_1_desc);
                        switch (subsection) {
                            case "1":
                                title += " ▶ " + getString(R.string.breed_group_5_sect_1_sub_1_desc);
                                break;
                            case "2":
                                title += " ▶ " + getString(R.string.breed_group_5_sect_1_sub_2_desc);
                                break;
                            case "3":
                                title += " ▶ " + getString(R.string.breed_group_5_sect_1_sub_3_desc);
                                break;
                            default:
                                Logger.log(TAG, "Invalid subsection number.");
                        }
                        break;
                    case "2":
                        title += getString(R.string.breed_group_5_sect_2_desc);
                        break;
                    case "3":
                        title += getString(R.string.breed_group_5_sect_3_desc);
                        break;
                    default:
                        Logger.log(TAG, "Invalid section number.");
                        return "";
                }
                break;
            // In group "7" both sections have subsections, each with its own valid range: 1 to 3
            // under section 1 and 1 to 2 under section 2.
            case "7":
                switch(section) {
                    case "1":
                        title += getString(R.string.breed_group_6_sect_1_desc);
                        switch (subsection) {
                            case "1":
                                title += " ▶ " + getString(R.string.breed_group_6_sect_1_sub_1_desc);
                                break;
                            case "2":
                                title += " ▶ " + getString(R.string.breed_group_6_sect_1_sub_2_desc);
                                break;
                            case "3":
                                title += " ▶ " + getString(R.string.breed_group_6_sect_1_sub_3_desc);
                                break;
                            default:
                                Logger.log(TAG, "Invalid subsection number.");
                        }
                        break;
                    case "2":
                        title += getString(R.string.breed_group_6_sect_2_desc);
                        switch (subsection) {
                            case "1":
                                title += " ▶ " + getString(R.string.breed_group_6_sect_2_sub_1_desc);
                                break;
                            case "2":
                                title += " ▶ " + getString(R.string.breed_group_6_sect_2_sub_2_desc);
                                break;
                            default:
                                Logger.log(TAG, "Invalid subsection number.");
                        }
                        break;
                    default:
                        Logger.log(TAG, "Invalid section number.");
                        return "";
                }
                break;
            case "8":
                switch(section) {
                    case "1":
                        title += getString(R.string.breed_group_7_sect_1_desc);
                        break;
                    case "2":
                        title += getString(R.string.breed_group_7_sect_2_desc);
                        break;
                    case "3":
                        title += getString(R.string.breed_group_7_sect_3_desc);
                        break;
                    default:
                        Logger.log(TAG, "Invalid section number.");
                        return "";
                }
                break;
            // Group "9" has the widest range, sections "1" to "11", with subsections only under
            // sections 1 and 3.
            case "9":
                switch(section) {
                    case "1":
                        title += getString(R.string.breed_group_8_sect_1_desc);
                        switch (subsection) {
                            case "1":
                                title += " ▶ " + getString(R.string.breed_group_8_sect_1_sub_1_desc);
                                break;
                            case "2":
                                title += " ▶ " + getString(R.string.breed_group_8_sect_1_sub_2_desc);
                                break;
                            case "3":
                                title += " ▶ " + getString(R.string.breed_group_8_sect_1_sub_3_desc);
                                break;
                            default:
                                Logger.log(TAG, "Invalid subsection number.");
                        }
                        break;
                    case "2":
                        title += getString(R.string.breed_group_8_sect_2_desc);
                        break;
                    case "3":
                        title += getString(R.string.breed_group_8_sect_3_desc);
                        switch (subsection) {
                            case "1":
                                title += " ▶ " + getString(R.string.breed_group_8_sect_3_sub_1_desc);
                                break;
                            case  "2":
                                title += " ▶ " + getString(R.string.breed_group_8_sect_3_sub_2_desc);
                                break;
                            default:
                                Logger.log(TAG, "Invalid subsection number.");
                        }
                        break;
                    case "4":
                        title += getString(R.string.breed_group_8_sect_4_desc);
                        break;
                    case "5":
                        title += getString(R.string.breed_group_8_sect_5_desc);
                        break;
                    case "6":
                        title += getString(R.string.breed_group_8_sect_6_desc);
                        break;
                    case "7":
                        title += getString(R.string.breed_group_8_sect_7_desc);
                        break;
                    case "8":
                        title += getString(R.string.breed_group_8_sect_8_desc);
                        break;
                    case "9":
                        title += getString(R.string.breed_group_8_sect_9_desc);
                        break;
                    // Two-digit sections compare as whole strings, so "10" and "10.2" match here
                    // while "010.2" does not, because the dotted form is not normalized.
                    case "10":
                        title += getString(R.string.breed_group_8_sect_10_desc);
                        break;
                    case "11":
                        title += getString(R.string.breed_group_8_sect_11_desc);
                        break;
                    default:
                        Logger.log(TAG, "Invalid section number.");
                        return "";
                }
                break;
            // Any group outside "1" to "10", including numbers written with leading zeros, ends
            // here.
            default:
                Logger.log(TAG, "Invalid group number.");
                return "";
        }
        // Only reached after a section title has been appended for a recognized group and section.
        return title;
    }

    /**
     * Reads the text for a resource id from the object returned by MainApp.getInstance(), so every
     * title lookup depends on that instance being available.
     */
    private static String getString(int resId) {
        return MainApp.getInstance().getString(resId);
    }

}
