/*
 * Picks render requests that are unpinned, not stale and not lost, carry this exact key object by
 * identity, and score at least minScore.
 */
package app.reader4;

public class KeyedFilter implements PageRenderQueue.TaskFilter {
	
	public final int minScore;
	
	public final Object key;
	
	public KeyedFilter(PageRenderQueue queue,Object key,int score){
		this.key = key;
		this.minScore = score;
	}

	@Override
	public boolean accept(PageRenderQueue.RenderRequest task,int score) {
		return !task.pinned && !task.stale && !task.isBitmapLost() && task.key == this.key && score >= this.minScore; 
	}

}
