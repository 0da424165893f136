/*
 * Holds shop daily limit data in two shapes. Row has boxed fields and carries a policy version on
 * each row; it matches the column aliases that ShopLimitPolicyMapper selects. Item uses primitive
 * ints, and Response wraps a list of Items with a single version string and an AI server execution
 * flag. Row can hold null for any limit or excess column, but Item cannot, so any null must be
 * settled before a value is set on an Item.
 */
package qualevex.mllink.dto.shop;

import java.util.ArrayList;
import java.util.List;

public class ShopLimitPolicyDTO {

public static class Response{

/**
 * The defaults of an empty string and an empty list mean a Response built with the no-arg
 * constructor returns non-null values from both getters until a setter passes null.
 */
private String policyVersion = "";
private List<Item> items = new ArrayList<>();
/**
 * Stays false unless it is set explicitly.
 */
private boolean aiServerExecAllowed = false;

public String getPolicyVersion(){
return this.policyVersion;
}
public List<Item> getItems(){
return this.items;
}
public boolean isAiServerExecAllowed(){
return this.aiServerExecAllowed;
}
public void setPolicyVersion(String v){ this.policyVersion = v; }
public void setItems(List<Item> v){ this.items = v; }
public void setAiServerExecAllowed(boolean v){ this.aiServerExecAllowed = v; }

public Response(){
}
/**
 * Stores the arguments as given, including null. The list reference itself is kept, so later
 * changes the caller makes to that list show through getItems.
 */
public Response(String policyVersion, List<Item> items, boolean aiServerExecAllowed){
this.policyVersion = policyVersion;
this.items = items;
this.aiServerExecAllowed = aiServerExecAllowed;
}
}

public static class Item{

private String shopcd;

/**
 * Each int field reads 0 when it was never set, so an unset limit cannot be told apart from a
 * limit of zero.
 */
private int dailyRegLimit;
private int dailySnyLimit;
private int dailyAddLimit;

private int dailyRegExcess;
private int dailySnyExcess;
private int dailyAddExcess;

public String getShopcd(){
return this.shopcd;
}
public int getDailyRegLimit(){
return this.dailyRegLimit;
}
public int getDailySnyLimit(){
return this.dailySnyLimit;
}
public int getDailyAddLimit(){
return this.dailyAddLimit;
}
public int getDailyRegExcess(){
return this.dailyRegExcess;
}
public int getDailySnyExcess(){
return this.dailySnyExcess;
}
public int getDailyAddExcess(){
return this.dailyAddExcess;
}
public void setShopcd(String v){ this.shopcd = v; }
public void setDailyRegLimit(int v){ this.dailyRegLimit = v; }
public void setDailySnyLimit(int v){ this.dailySnyLimit = v; }
public void setDailyAddLimit(int v){ this.dailyAddLimit = v; }
public void setDailyRegExcess(int v){ this.dailyRegExcess = v; }
public void setDailySnyExcess(int v){ this.dailySnyExcess = v; }
public void setDailyAddExcess(int v){ this.dailyAddExcess = v; }
}

public static class Row{

private String shopcd;

/**
 * These are Integer rather than int so that a NULL column reaches the caller as null instead of 0.
 */
private Integer dailyRegLimit;
private Integer dailySnyLimit;
private Integer dailyAddLimit;

private Integer dailyRegExcess;
private Integer dailySnyExcess;
private Integer dailyAddExcess;

/**
 * The version sits on every row here, while Response keeps only one.
 */
private String policyVersion;

public String getShopcd(){
return this.shopcd;
}
public Integer getDailyRegLimit(){
return this.dailyRegLimit;
}
public Integer getDailySnyLimit(){
return this.dailySnyLimit;
}
public Integer getDailyAddLimit(){
return this.dailyAddLimit;
}
public Integer getDailyRegExcess(){
return this.dailyRegExcess;
}
public Integer getDailySnyExcess(){
return this.dailySnyExcess;
}
public Integer getDailyAddExcess(){
return this.dailyAddExcess;
}
public String getPolicyVersion(){
return this.policyVersion;
}
public void setShopcd(String v){ this.shopcd = v; }
public void setDailyRegLimit(Integer v){ this.dailyRegLimit = v; }
public void setDailySnyLimit(Integer v){ this.dailySnyLimit = v; }
public void setDailyAddLimit(Integer v){ this.dailyAddLimit = v; }
public void setDailyRegExcess(Integer v){ this.dailyRegExcess = v; }
public void setDailySnyExcess(Integer v){ this.dailySnyExcess = v; }
public void setDailyAddExcess(Integer v){ this.dailyAddExcess = v; }
public void setPolicyVersion(String v){ this.policyVersion = v; }
}
}
