package ralleren.ncs;

import java.util.Comparator;

/**
 * Orders trips by NodeStopNumber when both trips have one and splitTripsAsNodes is on, and by
 * nodeTime otherwise. With splitTripsAsNodes on, a trip without a stop number goes after those
 * with one, so that the order stays the same whatever order the trips come in.
 */
class NodeOrderComparator implements Comparator<TaxiPlexer.Trip>{
	
	final TaxiPlexer plexer;
	
	NodeOrderComparator(TaxiPlexer plexer){
		this.plexer=plexer;
	}
	@Override
	public int compare(TaxiPlexer.Trip o1, TaxiPlexer.Trip o2) {
		if ((o1.NodeStopNumber != -1) && (o2.NodeStopNumber != -1) && (TaxiPlexer.splitTripsAsNodes))
			return o1.NodeStopNumber.compareTo(o2.NodeStopNumber);
		else if (TaxiPlexer.splitTripsAsNodes && (o1.NodeStopNumber != -1 || o2.NodeStopNumber != -1))
			return o1.NodeStopNumber == -1 ? 1 : -1;
		else
			return o1.nodeTime.compareTo(o2.nodeTime);
	}

}
