/*
 * Keeps process-wide static bookkeeping for screens: a list of Activity instances, a set of name
 * strings and one activity marked as focused. Callers register with add or addNormal and
 * unregister with remove or delNormal. The count methods read the sizes, dump logs each title, and
 * destroyAll asks every listed activity to finish. The mutators ignore null arguments and return
 * false, and any exception they catch is logged and turned into false or zero. Nothing here is
 * synchronized, so all callers share the same unguarded collections.
 */
package com.albedex.bluetooth.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class  ActivityUtil {
    public static final boolean LOG = false;
    private final static String TAG = "ActivityUtil";
    
    private static Activity m_oCurrentFocus     = null;   
    /**
     * A set, so adding a name already present returns false and leaves the count unchanged;
     * getNormalSum therefore counts distinct names.
     */
    private static HashSet<String> m_oNormalList   = new HashSet<String>();   
    /**
     * A list, so the same activity can be added twice, and remove takes out only the first
     * matching entry.
     */
    private static ArrayList<Activity> m_oActivityList = new ArrayList<Activity>();
    
    public static boolean addNormal(String sName){
        boolean bRet = false;
        try{
            if (sName != null){
                bRet = m_oNormalList.add(sName);
            } 
        } catch (Exception ex){
            Log.e(TAG, "addNormal Error|ex="+ex);
        }
        return bRet;
    }
    
    
    public static boolean delNormal(String sName){
        boolean bRet = false;
        try{
            if (sName != null){
                bRet = m_oNormalList.remove(sName);
            } 
        } catch (Exception ex){
            Log.e(TAG, "delNormal Error|ex="+ex);
        }
        return bRet;
    }
    
    public static int getNormalSum(){
        int iRet = 0;
        try{
            iRet = m_oNormalList.size();
        } catch (Exception ex){
            Log.e(TAG, "getNormalSum Error|ex="+ex);
        }
        return iRet;
    }
    
    /**
     * Returns whatever was last passed to setCurrentFocus, or null until then.
     */
    public static Activity getCurrentFocus(){
        return m_oCurrentFocus;
    }
    
    public static void setCurrentFocus(Activity oCurrentFocus){
        m_oCurrentFocus = oCurrentFocus;
    }
    
    public static boolean add(Activity oActivity){
        boolean bRet = false;
        try{
            if (oActivity != null){
                bRet = m_oActivityList.add(oActivity);
            } 
        } catch (Exception ex){
            Log.e(TAG, "add Error|ex="+ex);
        }    
        return bRet;
        
    }
    
    public static boolean remove(Activity oActivity){
        boolean bRet = false;
        try{
            if (oActivity != null){
                bRet = m_oActivityList.remove(oActivity);
            } 
        } catch (Exception ex){
            Log.e(TAG, "remove Error|ex="+ex);
        }
        return bRet;
    }
    
    public static int getSum(){
        int iRet = 0;
        try{
            iRet = m_oActivityList.size();
        } catch (Exception ex){
            Log.e(TAG, "getSum Error|ex="+ex);
        }
        return iRet;
    }
    
    /**
     * Returns the live list itself rather than a copy, so changes made by the caller change the
     * registry.
     */
    public static List<Activity> getActivityList(){
        return m_oActivityList;
    }
    
    public static void dump(){
        if (m_oActivityList == null 
                || m_oActivityList.size() <= 0){
            return;    
        }
        
        Log.d(TAG, "dump Debug|dump begin, size="+m_oActivityList.size());
        for (int i=0; i<m_oActivityList.size(); i++){          
            Activity oActivity = m_oActivityList.get(i); 
            if(oActivity == null){
                continue;    
            }       
            Log.d(TAG, "dump Debug|Title="+oActivity.getTitle());
        }       
        Log.d(TAG, "dump Debug|dump end");
    }
    
    /**
     * Calls finish on each non-null entry but leaves every entry in the list; only remove takes
     * activities out.
     */
    public static void destroyAll(){
        if (m_oActivityList == null 
                || m_oActivityList.size() <= 0){
            return;    
        }
                
        for (int i=0; i<m_oActivityList.size(); i++){          
            Activity oActivity = m_oActivityList.get(i); 
            if(oActivity == null){
                continue;    
            }       
            
            oActivity.finish();                   
        }          
    }
   
}
