/*
 * Orders trips by the weight States.getWeight gives each trip's state, writing that weight into
 * both trips' stateWeight on every comparison.
 */
package ralleren.ncs;

import java.util.Comparator;

class StateWeightComparator implements Comparator<TaxiPlexer.Trip> {

	
	final TaxiPlexer plexer;
	
	StateWeightComparator(TaxiPlexer plexer){
		this.plexer=plexer;
	}
	
	@Override
	public int compare(TaxiPlexer.Trip node1, TaxiPlexer.Trip node2) {
		node1.stateWeight = States.getWeight(node1.state);
		node2.stateWeight = States.getWeight(node2.state);
		return node1.stateWeight.compareTo(node2.stateWeight);
		
	}

}
