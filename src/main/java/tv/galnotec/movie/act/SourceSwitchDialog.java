/*
 * Player dialog whose callbacks go to the player activity. Display mode and definition changes
 * pass straight through, and a source change applies only when the name differs from the current
 * one. Switching source fits the definition to the new resource, reopens the play list dialog and
 * saves history.
 */
package tv.galnotec.movie.act;

import android.content.Context;

import tv.galnotec.movie.net.Resource;
import tv.galnotec.movie.tools.DefinitionConstants;

class SourceSwitchDialog extends PlayerDialog {
    SourceSwitchDialog(MoviePlayerActivity moviePlayerActivity, Context context, String movieTitle) {
        super(context, movieTitle);
        this.activity = moviePlayerActivity;
    }

    final MoviePlayerActivity activity;

	@Override
	public void onDisplayModeChanged(int selectedIndex) {
		activity.applySurfaceStatus(selectedIndex);
	}

	@Override
	public void onDefinitionChanged(String definition) {
		activity.changeSource(definition);
	}

	@Override
	public void onSourceChanged(String sourceName) {
		// 判断新选择的源和当前的源是否一致
		if (!sourceName.equals(activity.movieInfo.getSourceName())) {
			activity.hideLoading();
			activity.movieInfo.setSourceName(sourceName);

			Resource resource=activity.movieInfo.getCurrentResource();
			
			//资源为SD清晰度时，设置成SD
			if(DefinitionConstants.DEFINITION_SD.equals(resource.getDefinition())){
				activity.movieInfo.setDefinition(DefinitionConstants.DEFINITION_SD);
			}
			//资源为HD而当前为蓝光清晰度时，设置成HD
			if(DefinitionConstants.DEFINITION_HD.equals(resource.getDefinition()) && DefinitionConstants.DEFINITION_SC.equals(activity.movieInfo.getDefinition())){
				activity.movieInfo.setDefinition(DefinitionConstants.DEFINITION_HD);
			}
			
			activity.showPlayListDialog(true, true);
			activity.saveHistory();
		}
	}
}
