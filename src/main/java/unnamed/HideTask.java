/*
 * A Runnable whose run calls updateButtons on the FriendProfileScreen passed to its constructor.
 */
package unnamed;

final class HideTask implements Runnable { 
    private final FriendProfileScreen owner; 
      
    HideTask(FriendProfileScreen parent) { 
        this.owner = parent;  
    }
    
    public final void run() { 
        this.owner.updateButtons();  
    }
}
