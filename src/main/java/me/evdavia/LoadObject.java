/*
 * Stores a name fixed at construction; its add and remove list hooks do nothing.
 */
package me.evdavia;

public abstract class LoadObject {

	private final String name;
	
	public LoadObject(String pName){
		name = pName;
	}
	
	public String getName(){
		return name;
	}
	
	protected void addToList(){
		
	}
	
	public void removeFromList(){
		
	}
}
