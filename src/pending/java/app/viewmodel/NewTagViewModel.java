package app.viewmodel;

import android.widget.Button;

import androidx.lifecycle.ViewModel;

import app.log.TaggedLogger;
import app.share.ShareUtils;

/**
 * Only logger, tagNameData and tagNameField are set on creation. tagButton, tagDialog and tagText
 * start null.
 */
public final class NewTagViewModel extends ViewModel {
  
  public Button tagButton;
  
  public androidx.appcompat.app.c_2 tagDialog;
  
  public String tagText;
  
  public final TaggedLogger logger;
  
  public androidx.lifecycle.x_2<String> tagNameData;
  
  public androidx.databinding.k_2<String> tagNameField;
  
  {
    logger = ShareUtils.createLogger("NewTagVM");
    tagNameData = new androidx.lifecycle.x_2<>();
    tagNameField = new androidx.databinding.k_2<>();
  }
}
