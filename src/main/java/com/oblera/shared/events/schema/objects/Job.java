/*
 * A job schema object made of plain fields with no constructor logic. Boxed Double and Boolean let
 * unset values stay null instead of defaulting to 0 or false.
 */
package com.oblera.shared.events.schema.objects;

public class Job extends SchemaObjectWithType {
    public String occupationalCategory;
    public String roleType;
    public String jobTitle;
    public String benefits;
    public String experienceRequirements;
    public Double experienceYears;
    public String employmentType;
    public String salesType;
    public String sector;
    public String industry;
    public String industrySubcategory;
    public Double salary;
    public String salaryCurrency;
    public String company;
    public Boolean managementPosition;
    public String educationLevel;
    public String incentives;
}
